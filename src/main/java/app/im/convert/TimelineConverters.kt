/*
 * Lets a UserTimelineEntity become a TimelinePostBean by calling toTimelinePost on it.
 */
package app.im.convert

import com.galleza.soulmatch.bean.TimelinePostBean
import com.galleza.soulmatch.repository.entity.UserTimelineEntity

fun UserTimelineEntity.toTimelinePost(): TimelinePostBean = TimelineConverter.toTimelinePost(this)
