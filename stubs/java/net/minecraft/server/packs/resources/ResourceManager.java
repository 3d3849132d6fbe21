// Stand-in for Minecraft's resource manager: the class path's assets at the bottom, then each folder of the resource packs folder by name.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;

public class ResourceManager {
    private final List<Path> packs = new ArrayList<>();

    public ResourceManager(Path resourcePacks) {
        try (Stream<Path> folders = Files.list(resourcePacks)) {
            folders.filter(Files::isDirectory).sorted().forEach(packs::add);
        } catch (IOException ignored) {
            // No resource packs folder: only the class path's assets.
        }
    }

    /**
     * Every pack's copy of the file, bottom first.
     */
    public List<Resource> getResourceStack(Identifier id) {
        String path = "assets/" + id.getNamespace() + "/" + id.getPath();
        List<Resource> stack = new ArrayList<>();
        URL bundled = ResourceManager.class.getClassLoader().getResource(path);
        if (bundled != null) {
            stack.add(bundled::openStream);
        }
        for (Path pack : packs) {
            Path file = pack.resolve(path);
            if (Files.isRegularFile(file)) {
                stack.add(() -> Files.newInputStream(file));
            }
        }
        return stack;
    }

    /**
     * The top pack's copy of the file.
     */
    public Optional<Resource> getResource(Identifier id) {
        List<Resource> stack = getResourceStack(id);
        return stack.isEmpty() ? Optional.empty() : Optional.of(stack.getLast());
    }
}
