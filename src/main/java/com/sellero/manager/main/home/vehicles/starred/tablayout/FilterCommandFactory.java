/*
 * Maps tab positions 0 through 7 to commands. Each command opens a DAO, calls its filter with that
 * position and a fixed set of names, and closes the DAO. init builds a factory holding all eight
 * commands. executeCommand runs the command for a position and does nothing for a position without
 * one. Any throwable from the DAO, including a checked one from close, is rethrown unchanged
 * through sneakyThrow, because Command.execute declares no exceptions.
 */
package com.sellero.manager.main.home.vehicles.starred.tablayout;

import com.sellero.manager.data.models.DatabaseAccessObject;
import com.sellero.manager.injection.DaoProvider;

import java.util.HashMap;

public final class FilterCommandFactory {

    @FunctionalInterface
    interface Command {
        void execute();
    }

    /**
     * Keys are tab positions, and adding a command for a position that already has one replaces
     * it.
     */
    private final HashMap<Integer, Command> commands = new HashMap<>();

    private void addCommand(int tabPosition, Command command) {
        commands.put(tabPosition, command);
    }

    public void executeCommand(int tabPosition) {
        // A position with no entry, such as 8, is skipped silently, so unmapped tabs do nothing
        // when clicked.
        if (commands.containsKey(tabPosition)) {
            commands.get(tabPosition).execute();
        }
    }

    public static FilterCommandFactory init(DaoProvider daoProvider) {
        FilterCommandFactory factory = new FilterCommandFactory();

        factory.addCommand(0,
                () -> {
                    // try-with-resources closes the DAO once filter returns or throws, so each run
                    // uses its own DAO for just this one call.
                    try (DatabaseAccessObject dao = daoProvider.provideDao()) {
                        dao.filter(0,
                                "green_dot", "bright_green_dot");
                    } catch (Throwable throwable) {
                        // The catch also covers close(), whose declared exception execute cannot
                        // throw. The outer throw only marks this path as ending, because
                        // sneakyThrow never returns.
                        throw sneakyThrow(throwable);
                    }
                }
        );

        factory.addCommand(1,
                () -> {
                    try (DatabaseAccessObject dao = daoProvider.provideDao()) {
                        // Commands pass one to three names here, e.g. one for position 1 and two
                        // for position 0.
                        dao.filter(1,
                                "green_dot");
                    } catch (Throwable throwable) {
                        throw sneakyThrow(throwable);
                    }
                }
        );

        factory.addCommand(2,
                () -> {
                    try (DatabaseAccessObject dao = daoProvider.provideDao()) {
                        dao.filter(2,
                                "red_dot", "yellow_dot");
                    } catch (Throwable throwable) {
                        throw sneakyThrow(throwable);
                    }
                }
        );

        factory.addCommand(3,
                () -> {
                    try (DatabaseAccessObject dao = daoProvider.provideDao()) {
                        dao.filter(3,
                                "red_dot");
                    } catch (Throwable throwable) {
                        throw sneakyThrow(throwable);
                    }
                }
        );

        factory.addCommand(4,
                () -> {
                    try (DatabaseAccessObject dao = daoProvider.provideDao()) {
                        dao.filter(4,
                                "yellow_dot");
                    } catch (Throwable throwable) {
                        throw sneakyThrow(throwable);
                    }
                }
        );

        factory.addCommand(5,
                () -> {
                    try (DatabaseAccessObject dao = daoProvider.provideDao()) {
                        dao.filter(5,
                                "blue_dot");
                    } catch (Throwable throwable) {
                        throw sneakyThrow(throwable);
                    }
                }
        );

        factory.addCommand(6,
                () -> {
                    try (DatabaseAccessObject dao = daoProvider.provideDao()) {
                        dao.filter(6,
                                "red_dot", "yellow_dot", "blue_dot");
                    } catch (Throwable throwable) {
                        throw sneakyThrow(throwable);
                    }
                }
        );

        factory.addCommand(7,
            () -> {
                try (DatabaseAccessObject dao = daoProvider.provideDao()) {
                    dao.filter(7,
                        "bright_green_dot");
                } catch (Throwable throwable) {
                    throw sneakyThrow(throwable);
                }
            }
        );

        return factory;
    }

    // Rethrows any throwable unchanged without declaring it as checked.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At each call site T is inferred as RuntimeException, so no throws clause is needed
        // there. The erased cast neither checks nor wraps the throwable.
        throw (T) thrown;
    }

}
