// Stand-in for Minecraft's ProblemReporter: where value input/output report problems.
package net.minecraft.util;

import org.slf4j.Logger;

public interface ProblemReporter {
    ProblemReporter DISCARDING = problem -> {
    };

    void report(String problem);

    class ScopedCollector implements ProblemReporter, AutoCloseable {
        private final Logger logger;

        public ScopedCollector(Logger logger) {
            this.logger = logger;
        }

        @Override
        public void report(String problem) {
            // Warns at once; Minecraft's collector stores problems and logs them on close.
            logger.warn(problem);
        }

        @Override
        public void close() {
        }
    }
}
