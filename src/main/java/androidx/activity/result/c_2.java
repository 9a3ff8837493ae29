package androidx.activity.result;

public final class c_2 {
    private c_2() {
    }

    /**
     * Null check of its argument.
     */
    public static void a(Object o) {
        if (o == null) {
            throw new NullPointerException();
        }
    }
}
