package app.midetra.image;

import android.widget.ImageView;

import d.b.e.e_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Delivers new image results to whichever ImageView was set most recently, then notifies the
 * listener.
 */
public final class ImageTargetSubscriber implements e_2<com.facebook.common.references.a_2<d.b.j.h.b_2>> {
    private ImageView imageView;
    private final Function1<ImageView, Unit> listener;

    public ImageTargetSubscriber(Function1<? super ImageView, Unit> listener) {
        this.listener = (Function1<ImageView, Unit>) listener;
    }

    public static final Function1 access$getListener$p(ImageTargetSubscriber subscriber) {
        return subscriber.listener;
    }

    @Override
    public void c(d.b.e.c_2<com.facebook.common.references.a_2<d.b.j.h.b_2>> dataSource) {
        // Results that arrive before setImageView is called are not consumed.
        ImageView view = imageView;
        if (view != null) {
            // Binding is posted to the view's thread, since results arrive on an executor thread.
            view.post(new ImageSetTask(view, this, dataSource));
        }
    }

    public final void setImageView(ImageView view) {
        imageView = view;
    }

    @Override
    public void a(d.b.e.c_2<com.facebook.common.references.a_2<d.b.j.h.b_2>> dataSource) {
    }

    @Override
    public void b(d.b.e.c_2<com.facebook.common.references.a_2<d.b.j.h.b_2>> dataSource) {
    }

    @Override
    public void d(d.b.e.c_2<com.facebook.common.references.a_2<d.b.j.h.b_2>> dataSource) {
    }
}
