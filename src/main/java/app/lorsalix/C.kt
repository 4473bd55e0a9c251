package app.lorsalix

/** ألوان الواجهة (ARGB). */
object C {
    /**
     * Colors are packed ARGB written as signed Ints, so opaque colors come out negative.
     */
    const val navy = -15065281
    const val navy2 = -14012331
    const val coral = -41620
    const val coralBg = -5653
    const val amber = -678620
    const val amberText = -4621814
    const val amberBg = -0xd34      // #fff2cc
    const val lav = -1907210
    const val lav2 = -2499344
    const val white = -0x1
    const val bg = -1117962
    const val muted = -7696218
    const val green = -13650564
    const val greenD = -14774432
    const val greenBg = -1771538
    const val coralD = -1488295
    const val gold = -14756
    const val brown = -9747930
    const val brownBg = -661026
    const val noteText = -7708160
}
