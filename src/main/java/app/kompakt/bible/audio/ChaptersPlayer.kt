/*
 * Wraps an ExoPlayer so that media controls treat previous and next as chapter changes. Both
 * directions are always reported as available, and every skip call goes to audio.chapter, with
 * false for back and true for forward.
 */
package app.kompakt.bible.audio

import androidx.media3.common.ForwardingPlayer
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

// Exposes previous/next chapter as media item navigation.
class ChaptersPlayer(private val audio: Audio, player: ExoPlayer) : ForwardingPlayer(player) {

    override fun hasPreviousMediaItem() = true
    override fun hasNextMediaItem() = true
    override fun seekToPreviousMediaItem() {
        audio.chapter(false)
    }

    override fun seekToPrevious() {
        audio.chapter(false)
    }

    override fun seekToNextMediaItem() {
        audio.chapter(true)
    }

    override fun seekToNext() {
        audio.chapter(true)
    }

    /**
     * These commands are added on top of the wrapped player's own set, so controllers show skip
     * buttons even when the wrapped player would not offer them.
     */
    private val extra = Player.Commands.Builder()
        .addAll(Player.COMMAND_SEEK_TO_NEXT, Player.COMMAND_SEEK_TO_NEXT_MEDIA_ITEM)
        .addAll(Player.COMMAND_SEEK_TO_PREVIOUS, Player.COMMAND_SEEK_TO_PREVIOUS_MEDIA_ITEM)
        .build()

    private val seekCommands = listOf(
        Player.COMMAND_SEEK_TO_NEXT_MEDIA_ITEM,
        Player.COMMAND_SEEK_TO_NEXT,
        Player.COMMAND_SEEK_TO_PREVIOUS_MEDIA_ITEM,
        Player.COMMAND_SEEK_TO_PREVIOUS
    )

    override fun getAvailableCommands() = Player.Commands.Builder()
        .addAll(wrappedPlayer.availableCommands)
        .addAll(extra)
        .build()

    /**
     * This agrees with getAvailableCommands: the four seek commands always return true, and
     * everything else is answered by the wrapped player.
     */
    override fun isCommandAvailable(command: Int) =
        command in seekCommands || wrappedPlayer.isCommandAvailable(command)
}
