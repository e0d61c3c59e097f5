package app.main.core.link.listener

import com.galleza.soulmatch.link.service.Link

/**
 * Copies the changeable fields of update (slot, addresses, mute, user) into link, which keeps its
 * uid and start time.
 */
fun mergeLink(link: Link, update: Link) {
    link.slot = update.slot
    link.mix = update.mix
    link.draw = update.draw
    link.stream = update.stream
    link.mute = update.mute
    link.user = update.user
}
