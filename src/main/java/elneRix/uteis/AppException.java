package elneRix.uteis;

/**
 * Exceção padrão da aplicação, contendo a mensagem de erro
 */

public class AppException extends Exception {

	/**
	 * Fixed serial ID keeps serialized instances readable after the class changes.
	 */
	private static final long serialVersionUID = 3467455650811727823L;
	
	public AppException(String mensagem) {
		super(mensagem);
	}
}
