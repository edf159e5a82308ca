package app.midetra.util;

import android.util.Log;

import com.google.android.exoplayer2.b1;

public final class PlayerStateForwarder implements b1.b_2 {

   final b1 player;
   final PlayerPool.PlayerKey playerId;

   public PlayerStateForwarder(b1 player, PlayerPool.PlayerKey playerId) {
      this.player = player;
      this.playerId = playerId;
   }

   /**
    * Logs every state change and emits the key paired with its player to the pool's events.
    */
   @Override
   public void A(boolean playWhenReady, int state) {
      Log.d("ExoPlayerPool", this.playerId + ": " + playWhenReady + ' ' + state);
      PlayerPool.getEvents(PlayerPool.INSTANCE).tryEmit(kotlin.TuplesKt.to(this.playerId, this.player));
   }
}
