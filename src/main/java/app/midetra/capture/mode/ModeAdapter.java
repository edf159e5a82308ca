/*
 * Adapts the mode list to view holders and gives each holder the listener that reports a tapped
 * position.
 */
package app.midetra.capture.mode;

import android.view.ViewGroup;

import io.magic.views.recycler.ItemAdapter;

public final class ModeAdapter extends ItemAdapter<CameraModeItem, ModeViewHolder> {

    private final ModeListener modeListener;

    public ModeAdapter(ModeListener modeListener) {
        super();
        this.modeListener = modeListener;
        setHasStableIds(true);
    }

    @Override
    public ModeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ModeViewHolder(parent, modeListener);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions, so the two-entry mode lists get ids 0 and 1 in either capture
        // state.
        return position;
    }

    public interface ModeListener {
        void onModeSelected(int position);
    }
}
