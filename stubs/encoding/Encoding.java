// Stand-in for the Firebase component runtime (the host that calls ModuleAdapter, not rebuilt): the name of an event encoding.
package encoding;

public final class Encoding {
    public final String name;

    public Encoding(String name) {
        this.name = name;
    }
}
