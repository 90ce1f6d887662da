package com.cyvevik.mobileapp.model

// Request vacío - no necesita campos, JSON será: {}
class GuestLoginRequest
