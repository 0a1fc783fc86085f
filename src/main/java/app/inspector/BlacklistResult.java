package app.inspector;

/**
 * The answer of the online check: whether it could be fetched, and the text it returned.
 */
public final class BlacklistResult
{
    /**
     * ok tells whether the answer was fetched, not what the answer says.
     */
    public boolean ok;
    public String message;

    public BlacklistResult(final boolean ok, final String message) {
        this.ok = ok;
        this.message = message;
    }
}
