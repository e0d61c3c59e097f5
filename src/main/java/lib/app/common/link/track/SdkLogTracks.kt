package lib.app.common.link.track

import com.galleza.soulmatch.link.track.SDKLogEntity
import com.galleza.soulmatch.link.track.SDKLogTrack

/**
 * The push-stream quality record of an SDK log line; the stream id is sent as live_id.
 */
fun SDKLogEntity.toSdkLogTrack(): SDKLogTrack = SDKLogTrack().also {
    it.live_id = streamid
    it.timestamp = timestamp.toString()
    it.bitrate = bitrate.toString()
    it.encoder = encoder.toString()
    it.connect = connect.toString()
    it.stream_type = stream_type
    it.server_ip = server_ip
    it.domain = domain
    it.resolution = resolution
    it.fps = fps
    it.delaytime = delaytime
    it.capturefps = capturefps
    it.expos_value = exposure_value.toString()
    it.expos_point = exposure_point
    it.custom = custom
}
