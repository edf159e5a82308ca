/*
 * Turns the integer view type of each settings row into a matching view holder for a recycler item
 * adapter. The ViewType enum supplies those integers, which onCreateViewHolder compares against
 * one constant at a time. Every holder except the spacer and the header receives the same
 * listener. As a result, a single SettingsListener implementation receives callbacks from every
 * kind of interactive row.
 */
package app.midetra.settings2;

import android.view.ViewGroup;

import io.magic.views.recycler.DeferredViewHolder;
import io.magic.views.recycler.DiffableItem;
import io.magic.views.recycler.ItemAdapter;

import kotlin.jvm.internal.Intrinsics;

public final class SettingsAdapter
        extends ItemAdapter<DiffableItem, DeferredViewHolder<? super DiffableItem>> {

    /**
     * Shared by every interactive holder created below; the constructor checks it with Intrinsics,
     * which throws before the field is assigned if it is null.
     */
    private final SettingsListener eventListener;

    public SettingsAdapter(SettingsListener eventListener) {
        Intrinsics.checkNotNullParameter(eventListener, "eventListener");
        this.eventListener = eventListener;
    }

    /**
     * Checks the ViewType codes in turn and builds a new holder for the one that matches. A code
     * that no constant carries, such as 8, falls through to the last branch and throws
     * UnsupportedOperationException instead of returning a holder.
     */
    @Override
    public DeferredViewHolder<DiffableItem> onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        DeferredViewHolder holder;
        if (viewType == SettingsAdapter.ViewType.EMPTY_SPACE.getCode()) {
            holder= new SettingsViewHolder.SpacerViewHolder(parent);
        } else if (viewType == ViewType.HEADER.getCode()) {
            holder= new SettingsViewHolder.HeaderViewHolder(parent);
        } else if (viewType == ViewType.CELL.getCode()) {
            holder= new SettingsViewHolder.CellViewHolder(parent, eventListener);
        } else if (viewType == ViewType.LOGOUT.getCode()) {
            holder= new SettingsViewHolder.LogoutViewHolder(parent, eventListener);
        } else if (viewType == ViewType.SHOW_IN_PEOPLE.getCode()) {
            holder= new SettingsViewHolder.SwitchViewHolder(parent, eventListener);
        } else if (viewType == ViewType.VERSION_INFO.getCode()) {
            holder= new SettingsViewHolder.VersionViewHolder(parent, eventListener);
        } else if (viewType == ViewType.APP_UPDATE.getCode()) {
            holder= new SettingsViewHolder.AppUpdateViewHolder(parent, eventListener);
        } else {
            if (viewType != ViewType.DEVELOPER_MENU.getCode()) {
                throw new UnsupportedOperationException("reached exhaustive branch of if statement in "
                        + SettingsAdapter.class);
            }
            holder= new SettingsViewHolder.DeveloperMenuViewHolder(parent, eventListener);
        }
        // The raw holder is cast to the DiffableItem-typed holder that the override declares; this
        // is an unchecked cast.
        return (DeferredViewHolder<DiffableItem>) holder;
    }

/**
 * Joins the listener interfaces of the six interactive holders, so one object can be handed to all
 * of them.
 */
public interface SettingsListener extends SettingsViewHolder.CellViewHolder.CellListener, SettingsViewHolder.LogoutViewHolder.LogoutListener, SettingsViewHolder.SwitchViewHolder.SwitchListener, SettingsViewHolder.AppUpdateViewHolder.AppUpdateListener, SettingsViewHolder.DeveloperMenuViewHolder.DeveloperMenuListener, SettingsViewHolder.VersionViewHolder.VersionListener {
}public enum ViewType {
/**
 * Codes must stay distinct, because onCreateViewHolder tests them in order and a shared code would
 * always select the branch that is checked first.
 */
EMPTY_SPACE(0),
HEADER(1),
CELL(2),
SHOW_IN_PEOPLE(3),
LOGOUT(4),
VERSION_INFO(5),
APP_UPDATE(6),
DEVELOPER_MENU(7);
private final int code;
private ViewType(int code){
this.code = code;
}

public final int getCode() {
return this.code;
}

}}
