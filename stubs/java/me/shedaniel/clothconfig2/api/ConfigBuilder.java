// Stand-in for Cloth Config's ConfigBuilder: collects categories of entries and builds the settings screen.
package me.shedaniel.clothconfig2.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class ConfigBuilder {
    private final Map<String, ConfigCategory> categories = new LinkedHashMap<>();
    private Component title = Component.literal("");
    private Runnable savingRunnable = () -> {
    };

    private ConfigBuilder() {
    }

    public static ConfigBuilder create() {
        return new ConfigBuilder();
    }

    /**
     * The parent is ignored in this stub; Cloth Config keeps it and returns to it when the screen
     * closes.
     */
    public ConfigBuilder setParentScreen(Screen parent) {
        return this;
    }

    public ConfigBuilder setTitle(Component title) {
        this.title = title;
        return this;
    }

    public ConfigEntryBuilder entryBuilder() {
        return new ConfigEntryBuilder();
    }

    public ConfigCategory getOrCreateCategory(Component name) {
        return categories.computeIfAbsent(name.getString(), ignored -> new ConfigCategory());
    }

    public ConfigBuilder setSavingRunnable(Runnable savingRunnable) {
        this.savingRunnable = savingRunnable;
        return this;
    }

    /**
     * All categories' entries are flattened into one list in category order, where Cloth Config
     * shows each category as its own tab.
     */
    public Screen build() {
        List<ConfigEntryBuilder.Entry<?>> entries = new ArrayList<>();
        categories.values().forEach(category -> entries.addAll(category.entries));
        return new ConfigScreen(title, entries, savingRunnable);
    }

    /**
     * The built screen: its entries in order; saving hands each value to its save consumer, then
     * runs the saving runnable.
     */
    public static final class ConfigScreen extends Screen {
        public final List<ConfigEntryBuilder.Entry<?>> entries;
        private final Runnable savingRunnable;

        private ConfigScreen(Component title, List<ConfigEntryBuilder.Entry<?>> entries, Runnable savingRunnable) {
            super(title);
            this.entries = List.copyOf(entries);
            this.savingRunnable = savingRunnable;
        }

        public void saveAll() {
            entries.forEach(ConfigEntryBuilder.Entry::save);
            savingRunnable.run();
        }
    }
}
