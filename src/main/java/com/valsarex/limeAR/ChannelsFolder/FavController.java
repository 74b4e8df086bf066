/*
 * Wraps a list of favourite channel ids that the caller passes in, and routes every change through
 * a Handler. addFav and removeFav only post messages; when the Handler runs a message on its
 * looper's thread, it changes the list and then calls each registered receiver. Until that
 * happens, contains, isEmpty and getList still show the old state. The Handler is built without an
 * explicit Looper, so the constructor must be called on a thread that has one.
 */
package com.valsarex.limeAR.ChannelsFolder;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Класс для управления списком "фаворитных" элементов
 */
public class FavController {
    /**
     * The caller's list object itself is used here, not a copy, so changes made here are visible
     * to whoever else holds it.
     */
    private final List<Long> list;
    private List<INotifyDataSetChangedReceiver> receivers;
    private Handler favHandler;

    public FavController(List<Long> list) {
        this.list = list;
        favHandler = new FavHandler(this.list, new FavHandler.INotifyReceivers() {
            @Override
            public void goNotify() {
                notifyReceivers();
            }
        });
        receivers = new ArrayList<>();
    }

    public interface INotifyDataSetChangedReceiver {
        void goNotifyDataSetChanged();
    }

    private static class FavHandler extends Handler {
        /**
         * Message codes for the two kinds of change; they are also the what values passed to
         * obtainMessage.
         */
        public static final int addWhat = 0;
        public static final int removeWhat = 1;
        private List<Long> list;
        private final INotifyReceivers iNotifyReceivers;

        public interface INotifyReceivers {
            void goNotify();
        }

        public FavHandler(List<Long> list, INotifyReceivers iNotifyReceivers) {
            this.list = list;
            this.iNotifyReceivers = iNotifyReceivers;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case addWhat:
                    // No duplicate check is made, so adding an id twice stores it twice.
                    list.add((Long) msg.obj);
                    break;
                case removeWhat:
                    // msg.obj is typed Object, so this calls remove(Object) and drops the first
                    // element equal to the id, rather than removing by index.
                    list.remove(msg.obj);
                    break;
            }
            // Receivers are notified after every message, including one with an unknown code that
            // changes nothing.
            iNotifyReceivers.goNotify();
        }
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

    public List<Long> getList() {
        return list;
    }

    public void addFav(long id) {
        // The long is boxed to a Long as msg.obj, which handleMessage casts back.
        favHandler.sendMessage(favHandler.obtainMessage(FavHandler.addWhat, id));
    }

    public void removeFav(long id) {
        favHandler.sendMessage(favHandler.obtainMessage(FavHandler.removeWhat, id));
    }

    public void addNotifyDataSetChangedReceiver(INotifyDataSetChangedReceiver receiver) {
        receivers.add(receiver);
    }

    public void removeNotifyDataSetChangedReceiver(INotifyDataSetChangedReceiver receiver) {
        receivers.remove(receiver);
    }

    public boolean contains(long id) {
        return list.contains(id);
    }

    private void notifyReceivers() {
        // Receivers are called in registration order. A receiver must not register or unregister
        // during this loop, because the ArrayList iterator would then throw
        // ConcurrentModificationException.
        for (INotifyDataSetChangedReceiver receiver : receivers) {
            receiver.goNotifyDataSetChanged();
        }
    }
}
