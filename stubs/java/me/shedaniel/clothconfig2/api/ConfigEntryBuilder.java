// Stand-in for Cloth Config's ConfigEntryBuilder: boolean toggles, selectors and int sliders, each builder also being the built entry.
package me.shedaniel.clothconfig2.api;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.network.chat.Component;

public final class ConfigEntryBuilder {
    ConfigEntryBuilder() {
    }

    public Entry<Boolean> startBooleanToggle(Component name, boolean value) {
        return new Entry<>(name, value, List.of(true, false), 0, 0);
    }

    public <T> Entry<T> startSelector(Component name, T[] options, T value) {
        return new Entry<>(name, value, List.of(options), 0, 0);
    }

    public Entry<Integer> startIntSlider(Component name, int value, int min, int max) {
        return new Entry<>(name, value, null, min, max);
    }

    public static final class Entry<T> {
        private final Component name;
        private final List<T> options;
        private final int min;
        private final int max;
        private T value;
        private T defaultValue;
        private Consumer<T> saveConsumer = ignored -> {
        };
        private Function<T, Component> text = value -> Component.literal(String.valueOf(value));

        private Entry(Component name, T value, List<T> options, int min, int max) {
            this.name = name;
            this.value = value;
            this.options = options;
            this.min = min;
            this.max = max;
        }

        public Entry<T> setDefaultValue(T defaultValue) {
            this.defaultValue = defaultValue;
            return this;
        }

        public Entry<T> setSaveConsumer(Consumer<T> saveConsumer) {
            this.saveConsumer = saveConsumer;
            return this;
        }

        public Entry<T> setNameProvider(Function<T, Component> nameProvider) {
            text = nameProvider;
            return this;
        }

        /**
         * Here setNameProvider and setTextGetter write the same field, so the later call wins; in
         * Cloth Config they belong to different builder types.
         */
        public Entry<T> setTextGetter(Function<T, Component> textGetter) {
            text = textGetter;
            return this;
        }

        public Entry<T> build() {
            return this;
        }

        /**
         * A toggle or selector takes one of its options by name; a slider keeps the number within
         * its range.
         */
        @SuppressWarnings("unchecked")
        public void setValue(String input) {
            if (options == null) {
                // Input 300 on a 0 to 100 slider clamps to 100; text that is not a number throws
                // NumberFormatException.
                value = (T) Integer.valueOf(Math.clamp(Long.parseLong(input), min, max));
                return;
            }
            value = options.stream()
                    .filter(option -> option.toString().equalsIgnoreCase(input))
                    .findFirst()
                    .orElseThrow(() -> new IllegalArgumentException(input + " is not one of " + options));
        }

        public void reset() {
            value = defaultValue;
        }

        void save() {
            saveConsumer.accept(value);
        }

        @Override
        public String toString() {
            return name.getString() + ": " + text.apply(value).getString();
        }
    }
}
