package melnevex.lib.urls;

/**
 * The store account of PayRequestProvider: Empty while no store user is remembered, SignedIn once
 * saveUser has recorded one (its e-mail and test flag). Setting Empty forgets that user.
 */
public class AccountState {

    public enum Status {
        Empty,
        SignedIn
    }

    private final PayRequestProvider provider;
    private Status status;

    AccountState(PayRequestProvider provider, Status status) {
        this.provider = provider;
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
        if (status == Status.Empty) {
            provider.forgetUser();
        }
    }
}
