/*
 * Lists the subscription packs whose SKUs the host returns from getPacks, building PackData items
 * from PacksSubs on an AsyncTask thread and showing them through SubscriptionsAdapter. Tapping a
 * pack opens a dialog with its price, channel count, term and channel names, plus a button that
 * passes the SKU to the host's subOnPack; adult packs first need a confirmation dialog. The
 * packDatas field is shared: the load fills it, the handler builds the adapter from it, the detail
 * dialog reads channels from it, and onSaveInstanceState stores it so recreation can skip the
 * load. The host activity must implement ISubPack.
 */
package com.valsarex.limeAR.Subscriptions;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valsarex.limeAR.Data.Channel;
import com.valsarex.limeAR.Data.Channels;
import com.valsarex.limeAR.Data.PackData;
import com.valsarex.limeAR.Data.PacksSubs;
import com.valsarex.limeAR.Data.Subscription;
import com.valsarex.limeAR.Data.ThemesAppSetting;
import com.valsarex.limeAR.R;

import java.util.ArrayList;

public class SubsPacksFragment extends Fragment {

    public static final String TAG = "SUBS_CHANNEL_FRAGMENT";
    /**
     * Bundle key under which packDatas is saved and restored.
     */
    public static final String PACK_DATAS = "PACK_DATAS";

    /**
     * Contract the host activity implements: getPacks returns the SKUs to list, and subOnPack
     * receives the SKU the user chose to subscribe to.
     */
    public interface ISubPack{
        void subOnPack(String sku);
        ArrayList<String> getPacks();
    }

    private ISubPack iSubPack;
    private FrameLayout subFon;
    /**
     * Null until the background load finishes or a saved list is restored.
     */
    private ArrayList<PackData> packDatas;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        iSubPack = ((ISubPack) context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.subs_packs_fragment, container, false);
        final ListView listView = view.findViewById(R.id.listView);
        subFon = view.findViewById(R.id.subs_fon);


        // выбор цвета фона при разных темах
        int color;
        switch (Integer.parseInt(ThemesAppSetting.getInstance().getiThemes())) {
            case 1:
                color = R.color.fon_shapki;
                break;
            case 2:
                color = R.color.durk_themes_item;
                break;
            default:
                color = R.color.white_color;
                break;
        }
        subFon.setBackgroundColor(getResources().getColor(color));

        // Both the restore and the load end by sending a message here, so the adapter is always
        // built on the main thread. The context check skips the build if the fragment is already
        // detached when the message runs.
        final Handler adapterHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                Context context = getContext();
                if (context != null && packDatas != null){
                    SubscriptionsAdapter subscriptionsAdapter = new SubscriptionsAdapter(context, packDatas);

                    listView.setAdapter(subscriptionsAdapter);
                }
                return false;
            }
        });

        // A list saved in the bundle is reused as is; otherwise the list is built again from
        // PacksSubs.
        if (savedInstanceState != null && savedInstanceState.getParcelableArrayList(PACK_DATAS) != null){
            // A list saved in the bundle skips the reload.
            packDatas = savedInstanceState.getParcelableArrayList(PACK_DATAS);
            adapterHandler.sendEmptyMessage(0);
        } else {
            // наполнение списка пакетов данными
            final ArrayList<PackData> downloadPackDates = new ArrayList<>();
            new AsyncTask<Void, Void, ArrayList<PackData>>() {
                @Override
                protected ArrayList<PackData> doInBackground(Void... params) {
                    for (Subscription p : PacksSubs.getInstance().getPacks().values()) {
                        // A pack is kept when its SKU appears in the host's list. The list keeps
                        // the iteration order of the PacksSubs map, and getPacks is called once
                        // per pack from the background thread.
                        if (iSubPack.getPacks().indexOf(p.getSku()) >= 0) {
                            // The boolean paid flag is stored in PackData as 1 for paid and 0
                            // otherwise.
                            boolean isPaid = p.getPaid();
                            downloadPackDates.add(new PackData(p.getSku(), p.getName(), p.getChannels(), p.getPrice(), p.getDuration(), p.getAdult(), (isPaid ? 1 : 0)));
                        }
                    }
                    return downloadPackDates;
                }

                @Override
                protected void onPostExecute(ArrayList<PackData> packs) {
                    // onPostExecute runs on the main thread, so packDatas is set before the
                    // handler message that reads it is sent.
                    packDatas = packs;
                    adapterHandler.sendEmptyMessage(0);
                }
            }.execute();
        }

            // определение клика на элементах списка
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // если присутствует флаг adult - проверка о достижении совершеннолетия
                    if (((PackData) parent.getItemAtPosition(position)).getAdult() == 1) {
                        adultMessage(parent, position);
                    } else {
                        packsMessage(parent, position);
                    }
                }
            });

        return view;
    }

    //Если пакет содержит флаг adult
    private void adultMessage(final AdapterView<?> parent, final int position) {
        // Any theme value other than 0 selects the dark layout, while the background switch above
        // only treats 1 and 2 specially.
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Integer.parseInt(ThemesAppSetting.getInstance().getiThemes()) != 0){
            dialog.setContentView(R.layout.adult_dark);
        } else dialog.setContentView(R.layout.adult_message);
        dialog.setCancelable(true);

        TextView yes = dialog.findViewById(R.id.setYes);
        TextView text = dialog.findViewById(R.id.textViewAdult);

        text.setText(this.getString(R.string.adult_text));
        yes.setText(Html.fromHtml("<u>МНЕ ЕСТЬ 18</u>"));

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming opens the pack details dialog for the same position; the no button
                // and back only close this dialog.
                packsMessage(parent, position);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.setNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //Кнопка для подписки на пакет
    private void packsMessage(AdapterView<?> parent, int position) {
        // The SKU is captured in a final local so the subscribe button's listener can hand it to
        // the host later.
        final String packs_sub = ((PackData) parent.getItemAtPosition(position)).getSku();//текущий пакет из массива
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Integer.parseInt(ThemesAppSetting.getInstance().getiThemes()) != 0){
            dialog.setContentView(R.layout.sub_durk_message);
        }else dialog.setContentView(R.layout.if_sub_buy_message);
        //Получаем массив каналов, которые относятся к пакету
        int[] idchannels = packDatas.get(position).getChannels();
        //Список каналов
        ArrayList<String> listNames = new ArrayList<String>();
        //Ищем канал по его ID и добавляем в список
            for (Channel channelList : Channels.getInstance().getChannels().values()) {
                // Each channel in the map is checked against every id in the pack, so names follow
                // the channel map's iteration order, not the pack's id order.
                for (int idchannel : idchannels) {
                    if (idchannel == channelList.getId()) {
                        listNames.add(channelList.getName_ru());
                    }
                }
            }
        TextView tv = dialog.findViewById(R.id.subInfo);
        /*Включаем возможность прокрутки информации о пакете*/
        tv.setMovementMethod(ScrollingMovementMethod.getInstance());
        Button subscribe = dialog.findViewById(R.id.sub_dismiss);
        /*Описание пакета: стоимость, количество каналов, длительность и список каналов*/
        String text2 = "  Стоимость подписки: <b>" + ((PackData)parent.getItemAtPosition(position)).getPrice() + " руб.;</b>" +
                "<br>"+"   Количество каналов: <b>" + ((PackData)parent.getItemAtPosition(position)).getChannels().length + ";</b>" +
                "<br>" + "   Длительность подписки: <b>" + ((PackData)parent.getItemAtPosition(position)).getTerm()+"</b>" +
                "<br>" + "<br>" + getString(R.string.price_sub) + "<br>" + getString(R.string.price_sub_text) + " <i>" +
                listNames.toString().replaceAll("^\\[|\\]$", "") + "</i>.";
        /*Нажатие на кнопку оформляет подписку на пакет*/
        subscribe.setText("Оформить подписку");
        // Subscribing passes the captured SKU to the host and then closes the dialog.
        subscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iSubPack.subOnPack(packs_sub);
                dialog.dismiss();
            }
        });
        ((TextView)dialog.findViewById(R.id.name_sub)).setText("Пакет" + " \"" + ((PackData)parent.getItemAtPosition(position)).getName()+"\"");
        // text2 is rendered as HTML for its bold, italic and line-break tags. The channel names
        // come from the list's toString with the brackets stripped by the regex: "[A, B]" becomes
        // "A, B".
        tv.setText(Html.fromHtml(text2));
        dialog.show();
    }

    // сохранение списка пакетов для того чтобы не загружать данные заново при перевороте экрана
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // If the load has not finished yet, null is stored, and the recreated fragment loads the
        // list again.
        outState.putParcelableArrayList(PACK_DATAS, packDatas);
    }
}
