package com.belnovel.mobile.record;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * Units the readings can be shown in; toString gives the unit symbol.
 */
public class Unit {

    /**
     * The ordinal is the unit code handed to the OCR module.
     */
    public enum Glucose {
        MGDL("mg/dL"),
        MMOLL("mmol/L");

        private final String symbol;

        Glucose(String symbol) {
            this.symbol = symbol;
        }

        @Override
        public String toString() {
            return symbol;
        }
    }

    public enum Temperature {
        Celsius("°C"),
        Fahrenheit("°F");

        private final String symbol;

        Temperature(String symbol) {
            this.symbol = symbol;
        }

        @Override
        public String toString() {
            return symbol;
        }
    }

    public enum Weight {
        Kilograms("kg", "1"),
        Pounds("lbs", "0.45359237"),
        Stones("st", "6.35029318");

        private final String symbol;
        private final BigDecimal kilograms;

        Weight(String symbol, String kilograms) {
            this.symbol = symbol;
            this.kilograms = new BigDecimal(kilograms);
        }

        /**
         * Converts a value in this unit to the given unit, e.g. Pounds.convert(154, Kilograms)
         * gives 69.85...
         */
        public BigDecimal convert(BigDecimal value, Weight to) {
            return value.multiply(kilograms).divide(to.kilograms, MathContext.DECIMAL64);
        }

        @Override
        public String toString() {
            return symbol;
        }
    }
}
