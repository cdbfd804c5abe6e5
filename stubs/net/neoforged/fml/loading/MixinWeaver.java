// Stand-in for the loader's mixin application: run after compile, it applies the [[mixins]] configs of the
// neoforge.mods.toml in a classes folder, with the real Mixin, to the target classes in that folder, in place.
// A mixin that fails to apply fails the run.
package net.neoforged.fml.loading;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import net.neoforged.fml.ModLoader;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class MixinWeaver {
    private MixinWeaver() {}

    public static void main(String[] args) throws Exception {
        Path classes = Path.of(args[0]);
        List<String> configs = ModLoader.values(classes.resolve("META-INF/neoforge.mods.toml"), "mixins", "config");
        MixinBootstrap.init();
        configs.forEach(Mixins::addConfiguration);
        MixinEnvironment environment = MixinEnvironment.getDefaultEnvironment();
        // The side is always client here, while the loader sets the running side.
        environment.setSide(MixinEnvironment.Side.CLIENT);
        int woven = 0;
        try (Stream<Path> files = Files.walk(classes)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).sorted().toList()) {
                byte[] bytes = Files.readAllBytes(file);
                String text = new String(bytes, StandardCharsets.ISO_8859_1);
                // Mixin classes are never transformed themselves; woven classes are not woven twice.
                if (text.contains("Lorg/spongepowered/asm/mixin/Mixin;") || text.contains("MixinMerged")) continue;
                String name = classes.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".").replaceAll("\\.class$", "");
                byte[] result = MixinService.transformer.transformClass(environment, name, bytes);
                if (!Arrays.equals(result, bytes)) {
                    Files.write(file, result);
                    woven++;
                }
            }
        }
        System.out.println("Mixins applied to " + woven + " classes from " + configs);
    }
}
