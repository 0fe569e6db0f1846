/*
 * One application-wide static flag, true until it is set, read and written through its two
 * accessors.
 */
package elneRix.uteis;

public class Global {

	private static boolean abrirNovaVenda = true;

	public static boolean isAbrirNovaVenda() {
		return abrirNovaVenda;
	}

	public static void setAbrirNovaVenda(boolean abrirNovaVenda) {
		Global.abrirNovaVenda = abrirNovaVenda;
	}
}
