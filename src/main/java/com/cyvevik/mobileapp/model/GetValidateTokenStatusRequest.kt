/*
 * Declares a request type with no properties, so every instance holds no data.
 */
package com.cyvevik.mobileapp.model

class GetValidateTokenStatusRequest
