/*
 * Forwards state changes of one pooled ExoPlayer to PlayerPool's shared event flow, tagged with
 * the player's pool key.
 */
package app.midetra.util;

import android.util.Log;

import com.google.android.exoplayer2.Player;

public final class PlayerStateForwarder implements Player.EventListener {

   final Player player;
   final PlayerPool.PlayerKey playerId;

   public PlayerStateForwarder(Player player, PlayerPool.PlayerKey playerId) {
      this.player = player;
      this.playerId = playerId;
   }

   @Override
   public void onPlayerStateChanged(boolean playWhenReady, int state) {
      Log.d("ExoPlayerPool", this.playerId + ": " + playWhenReady + ' ' + state);
      // The event carries only the key and the player, so collectors read the current state from
      // the player itself. tryEmit is used because this callback cannot suspend.
      PlayerPool.INSTANCE.getEvents().tryEmit(kotlin.TuplesKt.to(this.playerId, this.player));
   }
}
