/*
 * Dialog button listener that, on any button press, tells the fragment held by its owner to call
 * the add-vehicle API.
 */
package com.cyvevik.mobileapp.fragment

import android.content.DialogInterface

internal class AddVehicleClickListener : DialogInterface.OnClickListener{

    internal val owner: FragAddVehicalInitClickListener
    public constructor(
        owner: FragAddVehicalInitClickListener
    ) {
        this.owner=owner
    }

    override fun onClick(dialog: DialogInterface?, which: Int) {
        owner.fragment.callApiAddVehicle()
    }
}
