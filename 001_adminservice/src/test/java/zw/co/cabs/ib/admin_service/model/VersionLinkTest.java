/*
 * Links a Bank and a TransactionConfig each to one version on both sides, then calls toString and
 * hashCode on each version, so an endless walk between record and version fails the test with an
 * error.
 */
package zw.co.cabs.ib.admin_service.model;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.List;

import org.junit.jupiter.api.Test;

/** A record and its versions point at each other: their generated text and hash must still end. */
class VersionLinkTest {

    @Test
    void recordsWithVersionsPrintAndHash() {
        Bank bank = new Bank();
        BankVersion bankVersion = new BankVersion();
        bankVersion.setBank(bank);
        bank.getVersions().add(bankVersion);
        TransactionConfig config = new TransactionConfig();
        TransactionConfigVersion configVersion = new TransactionConfigVersion();
        configVersion.setTransactionConfig(config);
        config.getVersions().add(configVersion);

        for (Object version : List.of(bankVersion, configVersion)) {
            // The text must begin with the simple class name and "(", e.g. "BankVersion(".
            assertThat(version.toString()).startsWith(version.getClass().getSimpleName() + "(");
            // Comparing the value with itself passes whenever the call returns.
            assertThat(version.hashCode()).isEqualTo(version.hashCode());
        }
    }
}
