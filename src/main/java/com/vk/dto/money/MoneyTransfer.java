package com.vk.dto.money;

/**
 * Money transfers between users: helpers shared by the transfer screens.
 */
public final class MoneyTransfer {
    private MoneyTransfer() {
    }

    /**
     * The sign of the currency given by its ISO code; a currency without a sign shows its code.
     */
    /** The help page about money transfers on the site of the API [host], in the language [lang]. */
    public static String getInfoUrl(String host, String lang) {
        String site = host.startsWith("http://") || host.startsWith("https://") ? host : "https://" + host;
        return site + "/support/money_transfers?lang=" + lang;
    }

    public static String getCurrencySign(String currency) {
        if (currency == null) {
            return "";
        }
        switch (currency.toUpperCase(java.util.Locale.US)) {
            case "RUB":
                return "\u20BD";
            case "USD":
                return "$";
            case "EUR":
                return "\u20AC";
            case "KZT":
                return "\u20B8";
            case "UAH":
                return "\u20B4";
            default:
                return currency;
        }
    }
}
