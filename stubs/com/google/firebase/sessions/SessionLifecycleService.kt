// Stand-in for the sessions library's lifecycle service, which can't be had here: a bound service
// whose messenger keeps the lifecycle messages its clients send.
package com.google.firebase.sessions

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger

class SessionLifecycleService : Service() {
    val received = ArrayList<Int>()

    private val messenger = Messenger(object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            received += msg.what
        }
    })

    override fun onBind(intent: Intent?): IBinder = messenger.binder
}
