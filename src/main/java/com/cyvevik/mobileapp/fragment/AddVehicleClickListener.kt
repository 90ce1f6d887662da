package com.cyvevik.mobileapp.fragment

import android.content.DialogInterface

internal class AddVehicleClickListener : DialogInterface.OnClickListener{

    internal val owner: InitClickListener
    public constructor(
        owner: InitClickListener
    ) {
        this.owner=owner
    }

    /**
     * Starts the add-vehicle request without closing the dialog here.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        owner.fragment.callApiAddVehicle()
    }
}
