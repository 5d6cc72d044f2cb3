/*
 * Runs App.main with no arguments under OutputCaptureExtension and checks that standard output is
 * exactly the greeting plus one platform line separator.
 */
package zw.co.cabs.ib.library;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

@ExtendWith(OutputCaptureExtension.class)
class AppTest {

    @Test
    void mainPrintsItsGreeting(CapturedOutput output) {
        App.main(new String[0]);
        assertThat(output.getOut()).isEqualTo("Hello World!" + System.lineSeparator());
    }
}
