// Stand-in for the Curios API's SlotTypePredicate: which slot types a curio modifier applies in; an empty id means all.
package top.theillusivec4.curios.api.common.slot;

public record SlotTypePredicate(String id) {
    public static final SlotTypePredicate ANY = new SlotTypePredicate("");

    public boolean matches(String identifier) {
        return id.isEmpty() || id.equals(identifier);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private String id = "";

        public Builder withId(String id) {
            this.id = id;
            return this;
        }

        public SlotTypePredicate build() {
            return new SlotTypePredicate(id);
        }
    }
}
