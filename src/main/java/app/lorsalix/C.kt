/*
 * Shared palette of fully opaque colors, kept as plain Int constants for direct use in view code.
 */
package app.lorsalix

/** ألوان الواجهة (ARGB). */
object C {
    /**
     * The hex literal is a Long above Int.MAX_VALUE, and toInt() keeps its low 32 bits, so the
     * result is the negative Int with the same ARGB bits.
     */
    const val navy = 0xFF1A1F3F.toInt()
    const val navy2 = 0xFF2A3055.toInt()
    const val coral = 0xFFFF5D6C.toInt()
    const val coralBg = 0xFFFFE9EB.toInt()
    const val amber = 0xFFF5A524.toInt()
    const val amberText = 0xFFB97A0A.toInt()
    const val amberBg = 0xFFFFF2CC.toInt()
    const val lav = 0xFFE2E5F6.toInt()
    const val lav2 = 0xFFD9DCF0.toInt()
    const val white = 0xFFFFFFFF.toInt()
    const val bg = 0xFFEEF0F6.toInt()
    const val muted = 0xFF8A90A6.toInt()
    const val green = 0xFF2FB57C.toInt()
    const val greenD = 0xFF1E8F60.toInt()
    const val greenBg = 0xFFE4F7EE.toInt()
    const val coralD = 0xFFE94A59.toInt()
    const val gold = 0xFFFFC65C.toInt()
    const val brown = 0xFF6B4226.toInt()
    const val brownBg = 0xFFF5E9DE.toInt()
    const val noteText = 0xFF8A6200.toInt()
}
