/*
 * Runnable that ImageTargetSubscriber posts to an ImageView. On the view's thread it binds the
 * bitmap from the finished data source, which also closes the source, and then passes the view to
 * the subscriber's listener.
 */
package app.midetra.image;

import android.widget.ImageView;

import kotlin.jvm.functions.Function1;

final class ImageSetTask implements Runnable {
    final ImageView view;
    final ImageTargetSubscriber subscriber;
    final com.facebook.datasource.DataSource dataSource;

    @Override
    public final void run() {
        FrescoImageLoader.setImageFromDataSource(view, dataSource);
        // The listener is read from the subscriber when the task runs and is skipped when it is
        // null.
        Function1 listener = ImageTargetSubscriber.access$getListener$p(subscriber);
        if (listener != null) {
            listener.invoke(view);
        }
    }

    ImageSetTask(ImageView view, ImageTargetSubscriber subscriber, com.facebook.datasource.DataSource dataSource) {
        this.view = view;
        this.subscriber = subscriber;
        this.dataSource = dataSource;
    }
}
