/*
 * Builds a constraint set for a search mode of the invitation screen, starting from a copy of the
 * root layout's current constraints. The search field is made to end at the cancel control with a
 * margin, and the cancel control is pinned to the root's end. The top bar height becomes
 * match-constraint, the search close control is shown, and the share controls are removed. The set
 * only describes these changes; they show on screen only once a caller applies it to a layout.
 */
package app.midetra.invitation;

import android.content.Context;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import app.midetra.R;

import io.magic.common.util.DimensionUtilsKt;

import kotlin.jvm.internal.Intrinsics;

public final class WorldInvitationLayout extends ConstraintSet {
    public WorldInvitationLayout(Context context, ConstraintLayout viewRoot) {
        super();
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(viewRoot, "viewRoot");
        // Cloning must come first so the clears and connects below change a copy of the current
        // constraints.
        clone(viewRoot);
        // The title's and OK control's top anchors are dropped, so neither is held to its previous
        // top constraint in this state.
        clear(R.id.world_invitation_search, END);
        clear(R.id.world_invitation_title, TOP);
        clear(R.id.world_invitation_ok, TOP);
        connect(R.id.world_invitation_search, END, R.id.world_invitation_search_cancel, START, DimensionUtilsKt.getDimenPixelSize(context, R.dimen.search_horizontal_margin));
        // With its start cleared, the cancel control is placed only by its end against the root.
        clear(R.id.world_invitation_search_cancel, START);
        connect(R.id.world_invitation_search_cancel, END, R.id.world_invitation_root, END);
        constrainHeight(R.id.world_invitation_top_bar, MATCH_CONSTRAINT);
        setVisibility(R.id.world_invitation_search_close, VISIBLE);
        // The close control appears while share controls are removed.
        setVisibility(R.id.world_invitation_share_out, GONE);
        setVisibility(R.id.world_invitation_share_divider, GONE);
    }
}
