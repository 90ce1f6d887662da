/*
 * Hosts the chat list screen by placing one FragChatList, flagged as opened from the chat list,
 * into the chat container. Back presses pop the fragment back stack first and close the activity
 * only when it is empty.
 */
package com.cyvevik.mobileapp.activity

import android.os.Bundle
import android.util.Log

import com.cyvevik.mobileapp.AdapterChatList
import com.cyvevik.mobileapp.R
import com.cyvevik.mobileapp.fragment.FragChatList
import com.cyvevik.mobileapp.model.GetChatListData

class ActChatList : ActBase() {
    private var adapterChatList: AdapterChatList?=null
    private var arrChatListData: ArrayList<GetChatListData> = ArrayList()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_chat_list)

        val fragChatList = FragChatList()
        fragChatList.fromChatlist(true)
        val fragmentManager = supportFragmentManager
        val fragmentTransaction =
            fragmentManager.beginTransaction()
        // Replace drops whatever the container already holds, so when the activity is recreated a
        // second chat list is not stacked on the restored one.
        fragmentTransaction.replace(
            R.id.chatContainer,
            fragChatList,
            FragChatList::class.java.name
        )
        fragmentTransaction.commitAllowingStateLoss()
    }

    override fun onBackPressed() {
        Log.e("count", supportFragmentManager.backStackEntryCount.toString())
        // Entries are popped one per press, so nested screens unwind before the activity finishes.
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        } else {
            finish()
            super.onBackPressed()
        }
    }
}
