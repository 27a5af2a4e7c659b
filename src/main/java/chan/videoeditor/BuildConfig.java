package chan.videoeditor;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
