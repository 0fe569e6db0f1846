/*
 * Prints a matrix sale receipt through the serial output and checks that the product name reaches
 * the other end. It creates a product and an open sale with one item, then starts socat to join a
 * pseudo-terminal linked at /dev/ttyS97 to one linked at a temp file. A daemon thread copies that
 * file into a buffer while ConfigSistema is pointed at the port and the receipt runs. Cleanup
 * resets the output type to ARQUIVO and stops socat.
 */
package elneRix.impressos;

import static elneRix.Roteiro.*;
import static org.junit.jupiter.api.Assertions.assertTrue;

import elneRix.modelo.ItemDaVenda;
import elneRix.modelo.Venda;
import elneRix.uteis.ConfigSistema;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Date;

import org.junit.jupiter.api.Test;

/**
 * O comprovante matricial com tipoSaidaComprovante=COM vai para a porta serial: aqui um par de
 * pseudoterminais do socat, cuja outra ponta é lida.
 */
class ImpressoraSerialTest {

	@Test
	void comprovanteMatricialSaiPelaPortaSerial() throws Exception {
		preparar();
		// Update-or-insert on the fixed code 704 lets the test run again without a duplicate key.
		executar("update or insert into produto (ncodigo, cnome, cunidade, npreco_venda, nqtde_atual, ngrupo) values (704, 'REGUA', 'UN', 4, 10, 1) matching (ncodigo)");
		Venda venda = new Venda(null);
		venda.abrirVenda(1, new Date(), "10:00:00", "", 1);
		new ItemDaVenda(null, venda.getCodigo(), 704, 1f, 4f, 0f).incluirItemVenda();
		File impressora = new File(System.getProperty("java.io.tmpdir"), "impressora-serial-" + venda.getCodigo());
		Process socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=/dev/ttyS97", "pty,raw,echo=0,link=" + impressora).start();
		ByteArrayOutputStream impresso = new ByteArrayOutputStream();
		try {
			// socat creates the links on its own time; waiting up to 10 s keeps the
			// FileInputStream from opening a file that is not there yet.
			for (int i = 0; i < 100 && !impressora.exists(); i++)
				Thread.sleep(100);
			InputStream leitura = new FileInputStream(impressora);
			Thread leitor = new Thread(() -> {
				try {
					leitura.transferTo(impresso);
				} catch (Exception e) {
				}
			});
			leitor.setDaemon(true);
			leitor.start();
			ConfigSistema.setTipoSaidaComprovante("COM");
			ConfigSistema.setPortaCOM("/dev/ttyS97");
			new ComprovanteVendaMatricialContinuo(new Venda(null).localizarVenda(venda.getCodigo(), false), 1).run();
			// The reader copies bytes as they arrive, so this polls up to 10 s for the signature
			// text before checking.
			for (int i = 0; i < 100 && !impresso.toString().contains("ASSINATURA DO CLIENTE"); i++)
				Thread.sleep(100);
			assertTrue(impresso.toString().contains("REGUA"), impresso.toString());
		} finally {
			ConfigSistema.setTipoSaidaComprovante("ARQUIVO");
			socat.destroy();
		}
	}
}
