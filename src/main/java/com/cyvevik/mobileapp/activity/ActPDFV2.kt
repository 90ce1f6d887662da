package com.cyvevik.mobileapp.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.cyvevik.mobileapp.R
import com.cyvevik.mobileapp.helper.IroidAppHelper

/**
 * Shows the CarCheck report whose URL comes in the extra "pdf": hands it to the system's PDF
 * viewer and closes. With no viewer installed, a toast says so.
 */
class ActPDFV2 : ActBase() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val pdf = intent.getStringExtra("pdf") ?: ""
        try {
            // Only a missing viewer is caught here; any other exception from startActivity leaves
            // onCreate by throwing.
            startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(pdf), "application/pdf"))
        } catch (e: ActivityNotFoundException) {
            IroidAppHelper.showToast(applicationContext, getString(R.string.no_pdf_viewer))
        }
        // Runs after both paths, so this screen never stays open behind the viewer or the toast.
        finish()
    }
}
