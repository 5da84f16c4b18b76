package advertising.identifier;

/**
 * Delegate that does nothing.
 */
final class NoOpDelegate implements ThreadPolicyDelegate {
    /**
     * The delegate that ThreadPolicyHelper starts with.
     */
    public NoOpDelegate() {
    }
}
