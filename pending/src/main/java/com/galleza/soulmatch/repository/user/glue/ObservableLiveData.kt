package com.galleza.soulmatch.repository.user.glue

import androidx.lifecycle.Lifecycle
import e.p.j_2
import e.p.m_2
import e.p.u_2
import e.p.v_2
import r.t.b

class ObservableLiveData<T> : u_2<T>() {

    val composite: b by lazy { b() }

    override fun i(owner: m_2, observer: v_2<in T>) {
        super.i(owner, observer)
        // Every registration adds its own lifecycle listener, so the first owner to reach
        // ON_DESTROY runs clearSubscriptions for this whole instance.
        owner.lifecycle.a(j_2 { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                clearSubscriptions()
            }
        })
    }

    fun clearSubscriptions() {
        if (!composite.d()) return
        composite.c()
    }

    companion object {
        fun <T> create(): ObservableLiveData<T> {
            return ObservableLiveData()
        }
    }
}
