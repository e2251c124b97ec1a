/*
 * Keeps a table of rates as one private double per uppercase three-letter currency code and offers
 * two ways to read it: getRate looks up a single rate by its code, and toString prints every code
 * with its value. No code in this class writes the fields, so each rate stays 0.0 until something
 * outside sets it. For each currency, the field, its annotation key, its case in getRate and its
 * entry in toString all name the same code, and all four have to be kept in step when a currency
 * is added or removed.
 */
package currency.rates;

/**
 * The class is final and declares no constructor, so it has only Java's implicit no-argument one;
 * an instance built that way holds 0.0 for every rate, and getRate then answers 0 for every code.
 */
public final  class Rates{
   /**
    * Each annotation key is spelled exactly like the case label in getRate that returns the same
    * field, for example "AED" here and case "AED" returning aedRate; keep both spellings identical
    * when editing, because the switch matches whole strings exactly.
    */
   @P4.b_2("AED")
   private double aedRate;
   @P4.b_2("ARS")
   private double arsRate;
   @P4.b_2("AUD")
   private double audRate;
   @P4.b_2("AWG")
   private double awgRate;
   @P4.b_2("BGN")
   private double bgnRate;
   @P4.b_2("BRL")
   private double brlRate;
   @P4.b_2("BSD")
   private double bsdRate;
   @P4.b_2("CAD")
   private double cadRate;
   @P4.b_2("CHF")
   private double chfRate;
   @P4.b_2("CLP")
   private double clpRate;
   @P4.b_2("CNY")
   private double cnyRate;
   @P4.b_2("COP")
   private double copRate;
   @P4.b_2("CZK")
   private double czkRate;
   @P4.b_2("DKK")
   private double dkkRate;
   @P4.b_2("DOP")
   private double dopRate;
   @P4.b_2("EGP")
   private double egpRate;
   @P4.b_2("EUR")
   private double eurRate;
   @P4.b_2("FJD")
   private double fjdRate;
   @P4.b_2("GBP")
   private double gbpRate;
   @P4.b_2("GIP")
   private double gipRate;
   @P4.b_2("GTQ")
   private double gtqRate;
   @P4.b_2("HKD")
   private double hkdRate;
   @P4.b_2("HRK")
   private double hrkRate;
   @P4.b_2("HUF")
   private double hufRate;
   @P4.b_2("IDR")
   private double idrRate;
   @P4.b_2("ILS")
   private double ilsRate;
   @P4.b_2("INR")
   private double inrRate;
   @P4.b_2("ISK")
   private double iskRate;
   @P4.b_2("JPY")
   private double jpyRate;
   @P4.b_2("KRW")
   private double krwRate;
   @P4.b_2("KZT")
   private double kztRate;
   @P4.b_2("MXN")
   private double mxnRate;
   @P4.b_2("MYR")
   private double myrRate;
   @P4.b_2("NOK")
   private double nokRate;
   @P4.b_2("NZD")
   private double nzdRate;
   @P4.b_2("PAB")
   private double pabRate;
   @P4.b_2("PEN")
   private double penRate;
   @P4.b_2("PHP")
   private double phpRate;
   @P4.b_2("PKR")
   private double pkrRate;
   @P4.b_2("PLN")
   private double plnRate;
   @P4.b_2("PYG")
   private double pygRate;
   @P4.b_2("RON")
   private double ronRate;
   @P4.b_2("RUB")
   private double rubRate;
   @P4.b_2("SAR")
   private double sarRate;
   @P4.b_2("SBD")
   private double sbdRate;
   @P4.b_2("SEK")
   private double sekRate;
   @P4.b_2("SGD")
   private double sgdRate;
   @P4.b_2("THB")
   private double thbRate;
   @P4.b_2("TRY")
   private double tryRate;
   @P4.b_2("TWD")
   private double twdRate;
   @P4.b_2("UAH")
   private double uahRate;
   @P4.b_2("USD")
   private double usdRate;
   @P4.b_2("UYU")
   private double uyuRate;
   @P4.b_2("VND")
   private double vndRate;
   @P4.b_2("XCD")
   private double xcdRate;
   @P4.b_2("ZAR")
   private double zarRate;



        /**
         * Builds a multi-line dump in an order of its own rather than the declaration order: it
         * starts with CHF and ends with GIP. Each entry is the code, " = '", the value, a newline,
         * and then a comma that opens the next line; the last entry has no comma before the
         * closing brace. With chfRate 0.9 and hrkRate 7.5, the output begins with the line
         * "Rates{", then "CHF = '0.9", then ",HRK = '7.5".
         */
        @Override
        public String toString()
        {
            // Values go through Java's default double-to-text conversion, so a large rate can
            // appear in exponent form (15000000.0 prints as 1.5E7), and an unset rate prints as
            // 0.0.
            return
                    "Rates{\n" +
                            "CHF = '" + chfRate + '\n' + "," +
                            "HRK = '" + hrkRate + '\n' +"," +
                            "FJD = '" + fjdRate + '\n' +"," +
                            "MXN = '" + mxnRate + '\n' +"," +
                            "GTQ = '" + gtqRate + '\n' +"," +
                            "CLP = '" + clpRate + '\n' +"," +
                            "ZAR = '" + zarRate + '\n' +"," +
                            "VND = '" + vndRate + '\n' +"," +
                            "AUD = '" + audRate + '\n' +"," +
                            "ILS = '" + ilsRate + '\n' +"," +
                            "BSD = '" + bsdRate + '\n' +"," +
                            "IDR = '" + idrRate + '\n' +"," +
                        "TRY = '" + tryRate + '\n' +"," +
                    "AED = '" + aedRate + '\n' +"," +
                    "HKD = '" + hkdRate + '\n' +"," +
                    "TWD = '" + twdRate + '\n' +"," +
                    "EUR = '" + eurRate + '\n' +"," +
                    "DOP = '" + dopRate + '\n' +"," +
                    "DKK = '" + dkkRate + '\n' +"," +
                    "CAD = '" + cadRate + '\n' +"," +
                    "MYR = '" + myrRate + '\n' +"," +
                    "BGN = '" + bgnRate + '\n' +"," +
                    "NOK = '" + nokRate + '\n' +"," +
                    "RON = '" + ronRate + '\n' +"," +
                    "UYU = '" + uyuRate + '\n' +"," +
                    "CZK = '" + czkRate + '\n' +"," +
                    "PKR = '" + pkrRate + '\n' +"," +
                    "SEK = '" + sekRate + '\n' +"," +
                    "UAH = '" + uahRate + '\n' +"," +
                    "ARS = '" + arsRate + '\n' +"," +
                    "KZT = '" + kztRate + '\n' +"," +
                    "SAR = '" + sarRate + '\n' +"," +
                    "INR = '" + inrRate + '\n' +"," +
                    "CNY = '" + cnyRate + '\n' +"," +
                    "THB = '" + thbRate + '\n' +"," +
                    "KRW = '" + krwRate + '\n' +"," +
                    "JPY = '" + jpyRate + '\n' +"," +
                    "PLN = '" + plnRate + '\n' +"," +
                    "GBP = '" + gbpRate + '\n' +"," +
                    "HUF = '" + hufRate + '\n' +"," +
                    "PHP = '" + phpRate + '\n' +"," +
                    "RUB = '" + rubRate + '\n' +"," +
                    "PYG = '" + pygRate + '\n' +"," +
                    "ISK = '" + iskRate + '\n' +"," +
                    "COP = '" + copRate + '\n' +"," +
                    "USD = '" + usdRate + '\n' +"," +
                    "EGP = '" + egpRate + '\n' +"," +
                    "PAB = '" + pabRate + '\n' +"," +
                    "SGD = '" + sgdRate + '\n' +"," +
                    "PEN = '" + penRate + '\n' +"," +
                    "NZD = '" + nzdRate + '\n' +"," +
                    "BRL = '" + brlRate + '\n' +"," +
                    "XCD = '" + xcdRate + '\n' +"," +
                    "SBD = '" + sbdRate + '\n' +"," +
                    "AWG = '" + awgRate + '\n' +"," +
                    "GIP = '" + gipRate + '\n' +
                            '}';
        }

    /**
     * Finds the rate with a string switch in which every case reads one field and returns at once,
     * so no case falls through to the next and each code maps to exactly one field.
     */
    public final double  getRate(final String abbr) {

        // The comparison is whole-string and case-sensitive: "usd" or " USD" goes to the default
        // branch, and a null code throws NullPointerException before any case is tried.
        switch(abbr) {
            case "AED":
                return this.aedRate;
            case "ARS":
                return this.arsRate;
            case "AUD":
                return this.audRate;
            case "AWG":
                return this.awgRate;
            case "BGN":
                return this.bgnRate;
            case "BRL":
                return this.brlRate;
            case "BSD":
                return this.bsdRate;
            case "CAD":
                return this.cadRate;
            case "CHF":
                return this.chfRate;
            case "CLP":
                return this.clpRate;
            case "CNY":
                return this.cnyRate;
            case "COP":
                return this.copRate;
            case "CZK":
                return this.czkRate;
            case "DKK":
                return this.dkkRate;
            case "DOP":
                return this.dopRate;
            case "EGP":
                return this.egpRate;
            case "EUR":
                return this.eurRate;
            case "FJD":
                return this.fjdRate;
            case "GBP":
                return this.gbpRate;
            case "GIP":
                return this.gipRate;
            case "GTQ":
                return this.gtqRate;
            case "HKD":
                return this.hkdRate;
            case "HRK":
                return this.hrkRate;
            case "HUF":
                return this.hufRate;
            case "IDR":
                return this.idrRate;
            case "ILS":
                return this.ilsRate;
            case "INR":
                return this.inrRate;
            case "ISK":
                return this.iskRate;
            case "JPY":
                return this.jpyRate;
            case "KRW":
                return this.krwRate;
            case "KZT":
                return this.kztRate;
            case "MXN":
                return this.mxnRate;
            case "MYR":
                return this.myrRate;
            case "NOK":
                return this.nokRate;
            case "NZD":
                return this.nzdRate;
            case "PAB":
                return this.pabRate;
            case "PEN":
                return this.penRate;
            case "PHP":
                return this.phpRate;
            case "PKR":
                return this.pkrRate;
            case "PLN":
                return this.plnRate;
            case "PYG":
                return this.pygRate;
            case "RON":
                return this.ronRate;
            case "RUB":
                return this.rubRate;
            case "SAR":
                return this.sarRate;
            case "SBD":
                return this.sbdRate;
            case "SEK":
                return this.sekRate;
            case "SGD":
                return this.sgdRate;
            case "THB":
                return this.thbRate;
            case "TRY":
                return this.tryRate;
            case "TWD":
                return this.twdRate;
            case "UAH":
                return this.uahRate;
            case "USD":
                return this.usdRate;
            case "UYU":
                return this.uyuRate;
            case "VND":
                return this.vndRate;
            case "XCD":
                return this.xcdRate;
            case "ZAR":
                return this.zarRate;
            // Any code without a case, such as "XYZ", yields 0. That is the same value a field
            // holds when it was never set, so a 0 result alone cannot tell a caller whether the
            // code is unknown or the rate is missing; dividing an amount by it gives Infinity, or
            // NaN when the amount is also 0.
            default:
                return 0;
        }
    }








}
