package app.calvotra.mesh.crypto

import android.graphics.Bitmap

/**
 * LSB-стеганография: встраивает Calvotra System ID в пиксели аватара.
 *
 * Формат заголовка в пикселях:
 *   [MAGIC 4 байта "NODU"] [LENGTH 2 байта big-endian] [SYSTEM_ID UTF-8 N байт] [CHECKSUM 1 байт XOR]
 *
 * Каждый пиксель прозрачно хранит 3 бита (R, G, B LSB).
 * Для ID из 10 символов нужно: (4+2+10+1)*8 = 136 бит = 46 пикселей.
 * Для аватара 64x64 — это ~1% поверхности, невидимо.
 */
object AvatarSteganography {

    private const val MAGIC = "NODU"
    private const val MAGIC_LEN = 4
    private const val LENGTH_LEN = 2
    private const val CHECKSUM_LEN = 1
    private const val HEADER_LEN = MAGIC_LEN + LENGTH_LEN + CHECKSUM_LEN  // 7 служебных байт

    /**
     * Встраивает систем ID в пиксели bitmap.
     * @return true если успешно, false если изображение слишком маленькое или ID слишком длинный
     */
    fun encodeSystemId(bitmap: Bitmap, systemId: String): Boolean {
        val idBytes = systemId.toByteArray(Charsets.UTF_8)
        // The length is stored in two bytes, so the ID may be at most 65535 UTF-8 bytes.
        if (idBytes.size > 0xFFFF) return false

        // Строим заголовок
        val payload = ByteArray(HEADER_LEN + idBytes.size)
        var offset = 0
        MAGIC.forEachIndexed { i, c -> payload[offset + i] = c.code.toByte() }
        offset += MAGIC_LEN
        payload[offset++] = (idBytes.size shr 8 and 0xFF).toByte()
        payload[offset++] = (idBytes.size and 0xFF).toByte()
        idBytes.forEach { payload[offset++] = it }
        // The XOR covers only the ID bytes, not the header. For example, "AB" gives 0x41 xor 0x42
        // = 0x03.
        val checksum = idBytes.fold(0.toByte()) { acc, b -> (acc.toInt() xor b.toInt()).toByte() }
        payload[offset] = checksum

        // Проверяем помещается ли
        val totalBits = payload.size * 8
        val totalPixels = bitmap.width * bitmap.height
        // Each pixel carries three bits. A 7-byte header plus a 10-byte ID needs 136 bits, which
        // is 46 pixels.
        if (totalBits > totalPixels * 3) return false  // 3 бита на пиксель

        val pixels = IntArray(totalPixels)
        // setPixels below requires a mutable bitmap. Android throws on an immutable one.
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)

        var bitIndex = 0
        var pixelIndex = 0

        while (pixelIndex < totalPixels && bitIndex < totalBits) {
            var px = pixels[pixelIndex]
            // R канал
            if (bitIndex < totalBits) {
                // In the ARGB int, bit 16 is the lowest red bit. Alpha is never touched.
                px = (px and 0xFFFEFFFF.toInt()) or (getBit(payload, bitIndex++) shl 16)
            }
            // G канал
            if (bitIndex < totalBits) {
                px = (px and 0xFFFFFEFF.toInt()) or (getBit(payload, bitIndex++) shl 8)
            }
            // B канал
            if (bitIndex < totalBits) {
                px = (px and 0xFFFFFFFE.toInt()) or getBit(payload, bitIndex++)
            }
            // The last pixel may get only one or two payload bits. Pixels after the payload keep
            // their original values.
            pixels[pixelIndex++] = px
        }

        bitmap.setPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        return true
    }

    /**
     * Читает Calvotra System ID из bitmap.
     * @return системный ID или null если стеганография отсутствует
     */
    fun decodeSystemId(bitmap: Bitmap): String? {
        val width = bitmap.width
        val height = bitmap.height
        // Anything smaller than 8x8 (192 bits) is treated as carrying no ID.
        if (width < 8 || height < 8) return null
        val totalPixels = width * height

        val pixels = IntArray(totalPixels)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)

        // Читает count байт, начиная с бита startBit (биты идут подряд по каналам R, G, B каждого пикселя)
        fun readBits(startBit: Int, count: Int): ByteArray {
            val result = ByteArray(count)
            val endBit = startBit + count * 8
            var bits = 0
            var pixIdx = 0
            // Every call scans from pixel 0 and discards bits before startBit. This keeps bit
            // positions identical to the encoder's layout.
            while (pixIdx < totalPixels && bits < endBit) {
                val px = pixels[pixIdx++]
                val channels = intArrayOf((px shr 16) and 0xFF, (px shr 8) and 0xFF, px and 0xFF)
                for (ch in channels) {
                    if (bits >= endBit) break
                    if (bits >= startBit) setBit(result, bits - startBit, ch and 1)
                    bits++
                }
            }
            return result
        }

        // Читаем MAGIC (4 байта = 32 бита)
        val magicBytes = readBits(0, MAGIC_LEN)
        if (String(magicBytes, Charsets.US_ASCII) != MAGIC) return null

        val lenBytes = readBits(MAGIC_LEN * 8, LENGTH_LEN)
        val length = ((lenBytes[0].toInt() and 0xFF) shl 8) or (lenBytes[1].toInt() and 0xFF)
        // A zero length is rejected because the encoder never needs it for a real ID.
        if (length <= 0 || length > 0xFFFF) return null

        // The header is read again from bit 0, so the offsets match the payload layout. Bytes past
        // the image's capacity stay zero, and the checksum usually rejects them.
        val payload = readBits(0, HEADER_LEN + length)
        val dataOffset = MAGIC_LEN + LENGTH_LEN
        val idBytes = payload.copyOfRange(dataOffset, dataOffset + length)
        val receivedChecksum = payload[dataOffset + length]
        val expectedChecksum = idBytes.fold(0.toByte()) { acc, b -> (acc.toInt() xor b.toInt()).toByte() }

        if (receivedChecksum != expectedChecksum) return null
        return String(idBytes, Charsets.UTF_8)
    }

    private fun getBit(data: ByteArray, bitIndex: Int): Int {
        // Bits go most significant first within each byte, which matches setBit.
        return (data[bitIndex shr 3].toInt() shr (7 - (bitIndex and 7))) and 1
    }

    private fun setBit(data: ByteArray, bitIndex: Int, value: Int) {
        val byteIdx = bitIndex shr 3
        val bitPos = 7 - (bitIndex and 7)
        if (value == 1) {
            data[byteIdx] = (data[byteIdx].toInt() or (1 shl bitPos)).toByte()
        } else {
            data[byteIdx] = (data[byteIdx].toInt() and (1 shl bitPos).inv()).toByte()
        }
    }
}
