/*
 * Contract that pairs a name with a register step receiving a RegistrationTarget.
 */
package unnamed;

public interface NamedRegistrant {
    void register(RegistrationTarget target);

    String getName();
}
