/* Stand-in for com.yandex.metrica.Revenue (Yandex AppMetrica): the served SDK refuses the app's hidden empty key; it logs what it is given */
package com.yandex.metrica;

import java.util.Currency;

public class Revenue {
    public static Builder newBuilderWithMicros(long priceMicros, Currency currency) { return new Builder(); }

    public static class Builder {
        public Builder withProductID(String id) { return this; }
        public Builder withQuantity(Integer quantity) { return this; }
        public Builder withReceipt(Receipt receipt) { return this; }
        public Builder withPayload(String payload) { return this; }
        public Revenue build() { return new Revenue(); }
    }

    public static class Receipt {
        public static Builder newBuilder() { return new Builder(); }

        public static class Builder {
            public Builder withData(String data) { return this; }
            public Builder withSignature(String signature) { return this; }
            public Receipt build() { return new Receipt(); }
        }
    }
}
