/*
 * Maps a kind number to a drawing recipe for a Compose Path. Nothing is traced until the returned
 * lambda runs on a Path, and each call builds a new lambda. Coordinates are in the same frame
 * units as ScenePainter's own calls, where 116 is the ground row and 360 the frame width.
 */
package app.kompakt.bible.ui

import androidx.compose.ui.graphics.Path

/** Outline number [kind], traced through [pen]'s m/l/q commands. */
fun PenPath(pen: Pen, kind: Int): Path.() -> Unit = when (kind) {
    0 -> { { with(pen) { m(140f, 88f); l(226f, 88f); q(222f, 104f, 204f, 106f); l(160f, 106f); q(146f, 104f, 140f, 88f) } } }
    1 -> { { with(pen) { m(40f, 40f); q(46f, 26f, 60f, 32f); q(72f, 20f, 84f, 32f); q(98f, 32f, 96f, 42f); l(40f, 42f); q(34f, 42f, 40f, 40f) } } }
    // Kind 2's apex at (150, 34) is the point Saturday's rays are centred on, and both of its ends
    // sit at y 112, just above the ground row.
    2 -> { { with(pen) { m(70f, 112f); l(150f, 34f); l(190f, 76f); l(216f, 52f); l(290f, 112f) } } }
    3 -> { { with(pen) { m(132f, 52f); l(144f, 60f); l(150f, 50f); l(160f, 60f); l(168f, 52f) } } }
    4 -> { { with(pen) { m(170f, 112f); q(176f, 88f, 168f, 70f); m(190f, 112f); q(186f, 90f, 196f, 72f) } } }
    5 -> { { with(pen) {
        m(128f, 64f); q(114f, 50f, 132f, 40f); q(130f, 20f, 156f, 24f); q(176f, 6f, 198f, 24f)
        q(226f, 18f, 228f, 42f); q(246f, 52f, 230f, 66f); q(222f, 80f, 200f, 72f)
        q(180f, 84f, 160f, 72f); q(138f, 80f, 128f, 64f)
    } } }
    // Kind 6 starts at (58, 76), the top of the upright segment that Wednesday draws just before
    // it.
    6 -> { { with(pen) { m(58f, 76f); q(58f, 62f, 70f, 66f); q(74f, 72f, 68f, 76f) } } }
    7 -> { { with(pen) { m(286f, 16f); q(254f, 30f, 272f, 62f); q(292f, 72f, 310f, 52f); q(278f, 56f, 286f, 16f) } } }
    8 -> { { with(pen) { m(96f, 116f); l(96f, 90f); l(116f, 74f); l(136f, 90f); l(136f, 116f) } } }
    9 -> { { with(pen) {
        m(142f, 58f); q(166f, 40f, 196f, 52f); q(214f, 56f, 224f, 44f)
        q(230f, 40f, 236f, 44f); l(246f, 48f); l(236f, 52f)
        q(230f, 74f, 196f, 78f); q(164f, 80f, 112f, 66f); q(130f, 64f, 142f, 58f)
    } } }
    10 -> { { with(pen) { m(176f, 50f); q(150f, 20f, 112f, 14f); q(130f, 34f, 158f, 50f) } } }
    11 -> { { with(pen) { m(190f, 50f); q(186f, 24f, 164f, 10f); q(176f, 34f, 176f, 50f) } } }
    12 -> { { with(pen) { m(262f, 54f); q(268f, 50f, 272f, 52f); q(268f, 56f, 262f, 54f) } } }
    13 -> { { with(pen) { m(266f, 60f); q(274f, 58f, 276f, 62f); q(270f, 64f, 266f, 60f) } } }
    14 -> { { with(pen) {
        m(142f, 88f); l(204f, 88f); l(232f, 78f); q(230f, 94f, 206f, 98f)
        q(198f, 108f, 174f, 108f); q(148f, 108f, 142f, 88f)
    } } }
    15 -> { { with(pen) { m(142f, 92f); q(128f, 92f, 130f, 100f); q(132f, 106f, 150f, 104f) } } }
    16 -> { { with(pen) { m(228f, 70f); q(218f, 58f, 228f, 40f); q(240f, 58f, 228f, 70f) } } }
    17 -> { { with(pen) { m(186f, 26f); q(226f, 50f, 224f, 78f); l(186f, 78f); l(186f, 26f) } } }
    else -> { { with(pen) { m(178f, 34f); q(150f, 56f, 150f, 78f); l(178f, 78f); l(178f, 34f) } } }
}
