/*
 * Shrinks a JPEG or PNG image into a second file with a native encoder. The result is accepted
 * only if it is non-empty and smaller than the source. Every failure in optimizeInternal surfaces
 * as ImagePipelineException, which optimize catches and logs, turning it into a false result.
 * optimizeFromPaths and optimizeInPlace are thin entry points over optimize.
 */
package com.galleza.imagepipeline

import android.graphics.BitmapFactory
import com.galleza.jpegturbo.LibJpegTurbo
import com.galleza.pngquant.LibPngQuant
import app.log.Logger2
import java.io.File

object ImageOptimizer {

    private fun decodeMimeType(file: File) =
        BitmapFactory.Options().run {
            // Only the header is parsed, so no pixel memory is allocated and the returned bitmap
            // is null, but outMimeType is still filled in.
            inJustDecodeBounds = true
            BitmapFactory.decodeFile(file.absolutePath, this)
            Logger2.info("ImageOptimizer#Decode ${file.name} mime type:$outMimeType.")
            // An unreadable or undecodable file gives an empty string, which then matches neither
            // format below and is rejected.
            outMimeType ?: ""
        }

    private fun optimizeInternal(source: File, optimized: File): Boolean {
        if (!source.exists() || 0 >= source.length()) {
            throw ImagePipelineException("Source file ${source.name} is EMPTY.")
        }
        val mimeType = decodeMimeType(source)
        val forJpeg =
            mimeType.equals("image/jpeg", true) || mimeType.equals("image/jpg", true)
        // Excluding JPEG here means exactly one of the two flags is true once the check below
        // passes.
        val forPng = forJpeg.not() && mimeType.equals("image/png", true)
        if (forJpeg.not() && forPng.not()) {
            throw ImagePipelineException("Source file ${source.name} is either JPEG nor PNG.")
        }
        Logger2.info("ImageOptimizer#Optimize ${source.name} start...$forJpeg, $forPng")
        // Any error from the encoders or from the checks below is rethrown as
        // ImagePipelineException, keeping its message when there is one.
        safeInvoke(
            {
                throw ImagePipelineException(
                    it.message ?: "UNKNOWN exception while optimize source file ${source.name}."
                )
            }
        ) {
            when {
                forJpeg -> // optimize as JPEG
                    LibJpegTurbo.encodeJpegFile(source, optimized)
                forPng -> // optimize as PNG
                    LibPngQuant.quantizePngFile(source, optimized)
            }
            if (optimized.exists().not() || 0 >= optimized.length()) {
                throw ImagePipelineException("Target file ${optimized.name} is EMPTY.")
            } else {
                Logger2.info(
                    "ImageOptimizer#Optimize result:" +
                            "source=${source.length()}, optimized=${optimized.length()}"
                )
            }
            // An output the same size as the source or larger counts as failure, and the target
            // file is left on disk.
            if (optimized.length() >= source.length()) {
                throw ImagePipelineException("CANNOT optimize source file  ${source.name}.")
            }
        }
        Logger2.info("ImageOptimizer#Optimize ${source.name} finish.")
        return true
    }

    @JvmStatic
    fun optimize(source: File, target: File): Boolean {
        // Stays false if optimizeInternal throws, because whenCatch only logs.
        var result = false
        safeInvoke(
            whenCatch = {
                Logger2.error(it.message)
            },
            whenTry = {
                result = optimizeInternal(source, target)
            }
        )
        Logger2.info("ImageOptimizer#Optimize ${source.name} result=$result")
        return result
    }

    @JvmStatic
    fun optimizeFromPaths(source: String, target: String): Boolean {
        if (source.isBlank() || target.isBlank())
            return false
        return optimize(File(source), File(target))
    }

    @JvmStatic
    fun optimizeInPlace(source: String): String {
        // For example, /a/p.jpg is optimized into /a/p.jpg.temp.
        val tempPath = source.plus(".temp")
        return if (optimizeFromPaths(source, tempPath)) {
            // replace the source with the optimized copy, else hand out the copy's path
            val file = File(source)
            if (file.delete() && File(tempPath).renameTo(file)) {
                source
            } else {
                tempPath
            }
        } else {
            // Removes any partial or rejected output left by the failed attempt.
            File(tempPath).delete()
            source
        }
    }
}
