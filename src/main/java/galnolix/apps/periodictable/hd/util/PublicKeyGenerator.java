package galnolix.apps.periodictable.hd.util;

// The publisher's public key is not part of these sources: none is given here, so no purchase verifies.
public class PublicKeyGenerator {
    public static String getPublicKey() {
        return "";
    }
}
