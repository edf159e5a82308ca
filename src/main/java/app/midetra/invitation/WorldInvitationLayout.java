package app.midetra.invitation;

import android.content.Context;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import app.midetra.R;

import io.magic.common.util.DimensionUtilsKt;

import kotlin.jvm.internal.Intrinsics;

/**
 * Layout variant for search mode, built from the current root constraints. Apply it to switch the
 * layout and restore the cloned original to switch back.
 */
public final class WorldInvitationLayout extends ConstraintSet {
    public WorldInvitationLayout(Context context, ConstraintLayout viewRoot) {
        super();
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(viewRoot, "viewRoot");
        // Cloning must come first so the clears and connects below change a copy of the current
        // constraints. Side 7 is end, 6 is start and 3 is top.
        clone(viewRoot);
        clear(R.id.world_invitation_search, 7);
        clear(R.id.world_invitation_title, 3);
        clear(R.id.world_invitation_ok, 3);
        // The search field now ends at the start of the cancel button, spaced by the horizontal
        // search margin, and cancel is pinned to the root's end.
        connect(R.id.world_invitation_search, 7, R.id.world_invitation_search_cancel, 6, DimensionUtilsKt.getDimenPixelSize(context, R.dimen.search_horizontal_margin));
        clear(R.id.world_invitation_search_cancel, 6);
        connect(R.id.world_invitation_search_cancel, 7, R.id.world_invitation_root, 7);
        constrainHeight(R.id.world_invitation_top_bar, 0);
        setVisibility(R.id.world_invitation_search_close, 0);
        // Visibility 8 is GONE and 0 is VISIBLE: the close control appears while share controls
        // are removed.
        setVisibility(R.id.world_invitation_share_out, 8);
        setVisibility(R.id.world_invitation_share_divider, 8);
    }
}
