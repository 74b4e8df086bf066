/*
 * Compares the purchases in a Google Play Inventory with SKUs saved in SharedPreferences, each
 * mapped to the Unix time in seconds when it was last recorded. For each purchased SKU, one of
 * three branches runs. An unsaved SKU is recorded as a purchase, with an AppCenter event and an
 * AppMetrica revenue report. A saved SKU older than 31 days is re-stamped as a renewal. Otherwise,
 * saved SKUs missing from the inventory are removed as ended subscriptions. The source argument is
 * forwarded to the AppCenter events.
 */
package com.valsarex.limeAR.Subscriptions;

import android.content.SharedPreferences;
import android.util.Log;

import com.valsarex.limeAR.Analytics.EventAppCenter;
import com.valsarex.limeAR.InAppBillingUtil.Inventory;
import com.yandex.metrica.Revenue;
import com.yandex.metrica.YandexMetrica;

import java.util.Currency;

public class SubscriptionValidation {
    // тег для logcat
    private final String LOG_TAG = "lhd_subsval";

    public SubscriptionValidation() {
    }

    /**
     * Сравнивает подписки сохраненные с подписками полученными из аккаунта google play.
     *
     * @param inventory     актуальный нвентарь подщисок из аккаута google play
     * @param skuPref       ранее сохраненные данные
     * @param source        источник, нужно для AppCenter
     */

    public void validate(Inventory inventory, SharedPreferences skuPref, String source) {
        // Проверка покупки подписки - подписка на пакет пришедшая из аккаунта google play отсутствует в сохраненных данных
        for (String sku : inventory.mPurchaseMap.keySet()) {
            // A SKU not yet saved counts as a new purchase: its timestamp is written first, then
            // the purchase event and revenue report are sent.
            if (!skuPref.contains(sku)) {
                skuPref.edit().putLong(sku, System.currentTimeMillis() / 1000).apply();

                EventAppCenter.centerTrack(new EventAppCenter.Builder()
                        .subject("Покупка подписки")
                        .packageSKU(sku)
                        .packageName(inventory.mPurchaseMap.get(sku).getPackageName())
                        .source(source)
                        .build());

                // The receipt is built from the purchase's JSON and signature outside the try, so
                // a failure while building it is not caught below.
                Revenue.Receipt receipt = Revenue.Receipt.newBuilder()
                        .withData(inventory.getPurchase(sku).getOriginalJson())
                        .withSignature(inventory.getPurchase(sku).getSignature())
                        .build();
                try {
                    // The revenue is the SkuDetails price in micros with its currency code. Any
                    // exception becomes a billing-error event and a log entry. The SKU is already
                    // saved at this point, so a later call will not take the purchase branch for
                    // it again.
                    YandexMetrica.reportRevenue(Revenue.newBuilderWithMicros(inventory.getSkuDetails(sku).getPriceAmountMicros(), Currency.getInstance(inventory.getSkuDetails(sku).getPriceCurrencyCode()))
                            .withProductID("com.valsarex.limeiptv")
                            .withQuantity(1)
                            .withReceipt(receipt)
                            .withPayload("{\"source\":\"Google Play\"}")
                            .build());
                } catch (Exception exception) {
                    EventAppCenter.centerTrack(new EventAppCenter.Builder()
                            .subject("Ошибка биллинга")
                            .packageSKU(sku)
                            .packageName(inventory.mPurchaseMap.get(sku).getPackageName())
                            .title(exception.getLocalizedMessage())
                            .build());
                    Log.e(LOG_TAG, exception.getLocalizedMessage());
                }
            } else if (System.currentTimeMillis() / 1000 > skuPref.getLong(sku, 0) + 2678400) { // 31 * 24 * 3600 = 2678400 сек.
                // Если подписка уже имеется и с момента сохранения прошло больше 31 дня - фиксируется продление подписки
                skuPref.edit().putLong(sku, System.currentTimeMillis() / 1000).apply();
                // Renewal re-stamps the SKU, so the next renewal needs another full 31 days.
                // Example: a SKU saved at 1,000,000 s is first treated as renewed once the clock
                // passes 3,678,400 s.
                EventAppCenter.centerTrack(new EventAppCenter.Builder()
                        .subject("Продление подписки")
                        .packageSKU(sku)
                        .packageName(inventory.mPurchaseMap.get(sku).getPackageName())
                        .source(source)
                        .build());
            } else {
                // проверка на присутствие сохраненных подписок в инвентаре пришедшем из аккаунта google play
                if (inventory.mPurchaseMap.keySet().size() < skuPref.getAll().keySet().size()) {
                    for (String savedSku : skuPref.getAll().keySet()) {
                        if (!inventory.mPurchaseMap.keySet().contains(savedSku)) {
                            skuPref.edit().remove(savedSku).apply();
                            // The SKU is also sent as the package name, because the ended
                            // subscription has no purchase left in the inventory to supply one.
                            EventAppCenter.centerTrack(new EventAppCenter.Builder()
                                    .subject("Завершение подписки")
                                    .packageSKU(savedSku)
                                    .packageName(savedSku)
                                    .source(source)
                                    .build());
                        }
                    }
                }
            }
        }
    }
}
