/*
 * Declares an empty class with no fields or methods.
 */
package elneRix.telas.relatorios;

public class RelVendaPorPeriodoDetalhadoAction {
}
