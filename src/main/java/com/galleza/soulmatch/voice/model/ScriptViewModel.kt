/*
 * Keeps the state of a script page: the current Script in data, the voice and music volume as a
 * pair, and a cached list of tabs whose changes are announced through notifier. Requests go to
 * model only when the cache lacks what is asked for. The update methods fill the cache and post
 * the result. A background chosen with select is moved to the front of the next usable script
 * passed to updateScript.
 */
package com.galleza.soulmatch.voice.model

import com.galleza.soulmatch.base.BaseViewModel
import com.galleza.soulmatch.voice.http.ScriptModel
import androidx.lifecycle.MutableLiveData

class ScriptViewModel : BaseViewModel() {
    val model = ScriptModel(this)
    var data = MutableLiveData<Script>()
    /**
     * Voice and music levels as fractions, used by the volume dialog when volume holds nothing.
     */
    val DEFAULT_VOLUME = Pair(1f, 0.5f)
    var volume = MutableLiveData(DEFAULT_VOLUME)
    val notifier = MutableLiveData<Int>() // posts 0 when the tabs change, otherwise the id of the tab whose dramas changed
    val tabs = mutableListOf<Tab>()
    private var select: Background? = null

    fun id(): Int = data.value?.id ?: 0

    fun accompany(): String = data.value?.accompany ?: ""

    fun background(inverse: Boolean = false): Background? = data.value?.getBackground(inverse)
    fun scriptsTab() {
        if (tabs.isNotEmpty()) {
            notifier.setValue(0)
        } else model.loadScriptTabs()
    }

    fun select(item: Background) {
        // Ids of zero or below are ignored, so an earlier choice stays.
        if (item.id <= 0) return
        select = item
    }

    fun updateScriptsTab(list: List<Tab> = emptyList()) {
        tabs.clear()
        if (list.isNotEmpty()) {
            tabs.addAll(list)
        }
        notifier.setValue(0)
    }

    fun updateScriptsBy(id: Int, list: List<ScriptModel.SimpleScript> = emptyList()) {
        if (id <= 0) return
        if (tabs.isEmpty()) return
        // An id not among the cached tabs changes nothing and posts nothing.
        val index = tabs.indexOfFirst { it.id == id }
        if (index < 0) return
        tabs[index].dramas = list
        notifier.setValue(id)
    }

    fun updateScript(item: Script?) {
        item?.let {
            if (it.id > 0 && !it.backgrounds.isNullOrEmpty()) {
                // Worked case: backgrounds [A, B, C] with B selected becomes [B, A, C]. If B is
                // absent from the list it is still inserted first. The choice is used once and
                // then cleared.
                val origin = select
                if (origin != null && origin.id > 0) {
                    it.backgrounds.remove(origin)
                    it.backgrounds.add(0, origin)
                    select = null
                }
                data.setValue(it)
                return
            }
            // an unusable script re-posts the current one
            data.value?.let {
                data.setValue(data.value)
            }
        }
    }

    fun scriptsBy(id: Int) {
        if (id <= 0) return
        if (tabs.isEmpty()) return
        val index = tabs.indexOfFirst { it.id == id }
        if (index < 0) return
        // Cached dramas are announced at once, and an empty list triggers a load instead.
        if (tabs[index].dramas.isNotEmpty()) {
            notifier.setValue(id)
        } else model.loadScriptsByTab(id)
    }
    /**
     * Moves the current script on to its next background and posts it again, so the page shows
     * that background; without a script nothing happens.
     */
    fun nextBackground() {
        val script = data.value ?: return
        script.getBackground(true)
        data.setValue(script)
    }

    fun script(backId: Int = 0) {
        model.loadScript(backId, null)
    }
}
