/*
 * Recycler adapter for MoodItem cells with the single MOOD view type. Each created MoodViewHolder
 * gets a callback that forwards the clicked position to the listener given at construction, and
 * any other view type throws.
 */
package app.midetra.avatar.mood;

import android.view.ViewGroup;

import io.magic.views.recycler.DeferredViewHolder;
import io.magic.views.recycler.ItemAdapter;

import kotlin.Unit;

public final class MoodAdapter extends ItemAdapter<MoodItem, DeferredViewHolder<? super MoodItem>> {
    private final MoodClickListener onClickListener;

    public MoodAdapter(MoodClickListener onClickListener) {
        super();
        this.onClickListener = onClickListener;
    }

    @Override
    public DeferredViewHolder<MoodItem> onCreateViewHolder(ViewGroup parent, int viewType) {
        // MoodItem always reports MOOD, so its data never reaches the throw.
        if (viewType != MoodType.MOOD.getValue()) {
            throw new UnsupportedOperationException("reached exhaustive branch of if statement in "
                    + String.valueOf(MoodAdapter.class));
        }
        // Returns Unit to fit the Kotlin Function1 that MoodViewHolder expects.
        return new MoodViewHolder(parent, position -> {
            onClickListener.onMoodSelected(position);
            return Unit.INSTANCE;
        });
    }

    public enum MoodType {
        MOOD(0);

        private final int value;

        MoodType(int value) {
            this.value = value;
        }

        public final int getValue() {
            return value;
        }
    }

    public interface MoodClickListener {
        void onMoodSelected(int position);
    }
}
