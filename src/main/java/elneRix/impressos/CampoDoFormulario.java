package elneRix.impressos;

/**
 * Campo de um formulário da impressora matricial: a linha (a partir de 1),
 * a coluna e o tamanho (em centímetros do formulário) e o texto impresso.
 */
public class CampoDoFormulario {

	private int linha;
	private int coluna;
	private int tamanho;
	private String texto;

	public int getLinha() {
		return linha;
	}

	public void setLinha(int linha) {
		this.linha = linha;
	}

	public int getColuna() {
		return coluna;
	}

	public void setColuna(int coluna) {
		this.coluna = coluna;
	}

	public int getTamanho() {
		return tamanho;
	}

	public void setTamanho(int tamanho) {
		this.tamanho = tamanho;
	}

	public String getTexto() {
		return texto;
	}

	public void setTexto(String texto) {
		this.texto = texto;
	}
}
