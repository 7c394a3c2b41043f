// Stand-in for NeoForge's loader, which is Mixin's service here too.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IGlobalPropertyService;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.IPropertyKey;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinService;
import org.spongepowered.asm.service.MixinServiceAbstract;
import org.spongepowered.asm.util.IConsumer;
import org.tomlj.Toml;
import org.tomlj.TomlParseResult;
import org.tomlj.TomlTable;

public final class FMLLoader extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider, IGlobalPropertyService {
	private static final List<String> GAME_PACKAGES = List.of("net.minecraft.", "com.mojang.", "net.neoforged.neoforge.");
	// Mixin makes its property service apart from its service, from META-INF/services.
	private static final Map<IPropertyKey, Object> PROPERTIES = new HashMap<>();

	private static GameClassLoader loader;

	public static void main(String[] args) throws Exception {
		List<Path> roots = new ArrayList<>();
		List<URL> urls = new ArrayList<>();
		for (String arg : args) {
			Path path = Path.of(arg);
			roots.add(Files.isDirectory(path) ? path : FileSystems.newFileSystem(path).getPath("/"));
			urls.add(path.toUri().toURL());
		}
		loader = new GameClassLoader(urls.toArray(URL[]::new));
		System.setProperty("mixin.service", FMLLoader.class.getName());
		MixinBootstrap.init();
		Set<String> modIds = new HashSet<>();
		for (Path root : roots) {
			TomlParseResult toml = Toml.parse(root.resolve("META-INF/neoforge.mods.toml"));
			for (Object mod : toml.getArrayOrEmpty("mods").toList()) {
				modIds.add(((TomlTable) mod).getString("modId"));
			}
			for (Object mixins : toml.getArrayOrEmpty("mixins").toList()) {
				Mixins.addConfiguration(((TomlTable) mixins).getString("config"));
			}
		}
		loader.transformer = ((FMLLoader) MixinService.getService()).getInternal(IMixinTransformerFactory.class).createTransformer();
		// Mixin refuses to load a mixin class directly, so the configs' packages are not scanned.
		List<String> mixinPackages = Mixins.getConfigs().stream().map(config -> config.getConfig().getMixinPackage()).toList();
		IEventBus bus = (IEventBus) loader.loadClass("net.neoforged.neoforge.common.NeoForge").getField("EVENT_BUS").get(null);
		for (Path root : roots) {
			for (Path file : Files.walk(root).filter(file -> file.toString().endsWith(".class")).toList()) {
				String name = root.relativize(file).toString().replace('/', '.').replaceAll("\\.class$", "");
				if (mixinPackages.stream().anyMatch(name::startsWith)) {
					continue;
				}
				Class<?> type = Class.forName(name, false, loader);
				Mod mod = type.getAnnotation(Mod.class);
				if (mod != null && !modIds.contains(mod.value())) {
					System.err.println(name + ": @Mod(\"" + mod.value() + "\") is no mod id of neoforge.mods.toml " + modIds);
					System.exit(1);
				} else if (mod != null) {
					// Only a no-argument constructor is used here; NeoForge can also pass the mod
					// bus, container or dist to a @Mod constructor.
					type.getConstructor().newInstance();
				}
				EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
				if (subscriber != null && modIds.contains(subscriber.modid())) {
					bus.register(type);
				}
			}
		}
		loader.loadClass("net.minecraft.server.Main").getMethod("main", String[].class).invoke(null, (Object) new String[0]);
	}

	// Mixin selects its configs in the default phase, which nothing else moves to here.
	@Override
	public void wire(Phase phase, IConsumer<Phase> phaseConsumer) {
		super.wire(phase, phaseConsumer);
		phaseConsumer.accept(Phase.DEFAULT);
	}

	public String getName() {
		return "FML";
	}

	public boolean isValid() {
		return true;
	}

	public IClassProvider getClassProvider() {
		return this;
	}

	public IClassBytecodeProvider getBytecodeProvider() {
		return this;
	}

	public ITransformerProvider getTransformerProvider() {
		return null;
	}

	public IClassTracker getClassTracker() {
		return null;
	}

	public IMixinAuditTrail getAuditTrail() {
		return null;
	}

	public Collection<String> getPlatformAgents() {
		return List.of();
	}

	public IContainerHandle getPrimaryContainer() {
		return new ContainerHandleVirtual(getName());
	}

	public InputStream getResourceAsStream(String name) {
		return loader.getResourceAsStream(name);
	}

	public URL[] getClassPath() {
		return loader.getURLs();
	}

	public Class<?> findClass(String name) throws ClassNotFoundException {
		return findClass(name, true);
	}

	public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException {
		return Class.forName(name, initialize, loader);
	}

	public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException {
		return findClass(name, initialize);
	}

	public ClassNode getClassNode(String name) throws ClassNotFoundException {
		return getClassNode(name, true, 0);
	}

	public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException {
		return getClassNode(name, runTransformers, 0);
	}

	public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags) throws ClassNotFoundException {
		ClassNode node = new ClassNode();
		new ClassReader(bytes(name)).accept(node, readerFlags);
		return node;
	}

	public IPropertyKey resolveKey(String name) {
		return new Key(name);
	}

	@SuppressWarnings("unchecked")
	public <T> T getProperty(IPropertyKey key) {
		return (T) PROPERTIES.get(key);
	}

	public void setProperty(IPropertyKey key, Object value) {
		PROPERTIES.put(key, value);
	}

	@SuppressWarnings("unchecked")
	public <T> T getProperty(IPropertyKey key, T defaultValue) {
		return (T) PROPERTIES.getOrDefault(key, defaultValue);
	}

	public String getPropertyString(IPropertyKey key, String defaultValue) {
		Object value = PROPERTIES.get(key);
		return value != null ? value.toString() : defaultValue;
	}

	private record Key(String name) implements IPropertyKey {
	}

	static byte[] bytes(String name) throws ClassNotFoundException {
		InputStream in = loader.getResourceAsStream(name.replace('.', '/') + ".class");
		if (in == null) {
			throw new ClassNotFoundException(name);
		}
		try (in) {
			return in.readAllBytes();
		} catch (IOException e) {
			throw new ClassNotFoundException(name, e);
		}
	}

	// Defines the game's and the mods' classes through Mixin; the bus, Mixin and the rest come from the parent.
	static final class GameClassLoader extends URLClassLoader {
		IMixinTransformer transformer;

		GameClassLoader(URL[] mods) {
			super(mods, FMLLoader.class.getClassLoader());
		}

		@Override
		protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
			Class<?> type = findLoadedClass(name);
			if (type == null && (GAME_PACKAGES.stream().anyMatch(name::startsWith)
					|| findResource(name.replace('.', '/') + ".class") != null)) {
				byte[] bytes = transformer.transformClassBytes(name, name, bytes(name));
				type = defineClass(name, bytes, 0, bytes.length);
			}
			return type != null ? type : super.loadClass(name, resolve);
		}
	}
}
