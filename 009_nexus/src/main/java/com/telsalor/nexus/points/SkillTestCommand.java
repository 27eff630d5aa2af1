package com.telsalor.nexus.points;

import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * Comando de TESTE: /skilltest
 *
 * UMA palavra só, com autocompletar (TAB):
 *   /skilltest <alvo>      → força aquele alvo a 100% de chance
 *   /skilltest off         → desliga o force (procs voltam à chance original)
 *   /skilltest status      → mostra o que está forçado agora
 *   /skilltest (sem nada)  → mostra o status atual (mesmo que /skilltest status)
 *
 * <alvo> aceita:
 *   - o nome de um NÓ da árvore
 *   - o nome de um SPECIAL
 *   - o alvo "all"               → força TODOS os procs de uma vez
 *
 * Autocompletar: ao digitar o alvo, o TAB sugere os nomes válidos,
 * filtrando conforme você digita.
 */
@EventBusSubscriber(modid = "infinity_nexus_skill")
public final class SkillTestCommand {

    private SkillTestCommand() {}

    @SubscribeEvent
    public static void onRegister(RegisterCommandsEvent event) {
        // Only sources with gamemaster permission (level 2) can run this command.
        event.getDispatcher().register(
                Commands.literal("skilltest")
                        .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))

                        // com alvo: força tudo aquilo a 100%
                        .then(Commands.argument("alvo", StringArgumentType.word())
                                // TAB: sugere os alvos válidos
                                .suggests((ctx, builder) -> SharedSuggestionProvider.suggest(
                                        ProcForce.suggestions(ctx.getSource().getServer()), builder))
                                .executes(ctx -> {
                                    // word() accepts a single unquoted word only, so a target name
                                    // must fit that character set.
                                    String alvo = StringArgumentType.getString(ctx, "alvo");
                                    CommandSourceStack src = ctx.getSource();

                                    // "off" and "status" are checked before any lookup and without
                                    // regard to case, so a node or special with either name cannot
                                    // be forced from here.
                                    if (alvo.equalsIgnoreCase("off")) {
                                        ProcForce.clear();
                                        ProcForce.broadcast(src.getServer());
                                        src.sendSuccess(() -> Component.literal(
                                                "[skilltest] Force desligado — procs voltaram à chance original."), true);
                                        return 1;
                                    }
                                    if (alvo.equalsIgnoreCase("status")) {
                                        src.sendSuccess(() -> Component.literal(statusText()), false);
                                        return 1;
                                    }

                                    ProcForce.ResolveResult r =
                                            ProcForce.resolveAndForce(src.getServer(), alvo);
                                    // The broadcast runs whether or not resolution succeeded.
                                    ProcForce.broadcast(src.getServer());
                                    src.sendSuccess(() -> Component.literal(r.message()), true);

                                    // Mostra a descrição de cada item ativado.
                                    if (r.ok()) {
                                        // howKeys and keys are parallel lists matched by index.
                                        // When keys is shorter, the missing key is treated as
                                        // absent.
                                        for (int i = 0; i < r.howKeys().size(); i++) {
                                            String howKey = r.howKeys().get(i);
                                            if (howKey == null || howKey.isBlank()) continue;
                                            String key = (i < r.keys().size()) ? r.keys().get(i) : null;
                                            // When there is no key, or the key is "all", only the
                                            // translated description is shown, without a special
                                            // label.
                                            if (key == null || key.isBlank() || key.equals("all")) {
                                                src.sendSuccess(() -> Component.literal(
                                                        "§b").append(Component.translatable(howKey)), false);
                                            } else {
                                                String k = key;
                                                src.sendSuccess(() -> Component.literal("§b• ")
                                                        .append(Component.translatable("skill.special." + k))
                                                        .append(Component.literal(": "))
                                                        .append(Component.translatable(howKey)), false);
                                            }
                                        }
                                    }
                                    // Returns 0 on failure, so the command reports no success to
                                    // the dispatcher.
                                    return r.ok() ? 1 : 0;
                                })
                        )

                        // sem nada: mostra o status
                        .executes(ctx -> {
                            // Running the command with no argument prints the same text as
                            // "status".
                            ctx.getSource().sendSuccess(() -> Component.literal(statusText()), false);
                            return 1;
                        })
        );
    }

    /** Texto de status do force atual (usado por status e pelo executes sem args). */
    private static String statusText() {
        if (!ProcForce.isForcing()) {
            return "[skilltest] Desligado. Uso: /skilltest <nó|special|all> — TAB lista as opções. /skilltest off desliga.";
        }
        // Force-all takes precedence over listing individual targets.
        if (ProcForce.isForceAll()) {
            return "[skilltest] FORÇANDO TODOS os procs a 100%. /skilltest off desliga.";
        }
        Set<String> forced = ProcForce.forcedView();
        // The list is capped at 20 names. For example, 25 forced targets show the first 20 that
        // forcedView yields, followed by " (+5)".
        String list = (forced.size() <= 20)
                ? String.join(", ", forced)
                : String.join(", ", forced.stream().limit(20).toList()) + " (+" + (forced.size() - 20) + ")";
        return "[skilltest] Forçando a 100%: " + list + ". /skilltest off desliga.";
    }
}
